// Stand-in for the QAPM performance SDK's Athena event recorder (com.tencent.qapmsdk.athena): plain stand-in that keeps and sends nothing.
// Marks views for exposure tracking through their tags.
package com.tencent.qapmsdk.athena.trackrecord.element.tracker;

import android.view.View;

public final class ElementTracker {
    private ElementTracker() {
    }

    public static void setTag(Object view, String value) {
        if (view instanceof View) {
            ((View) view).setContentDescription(value);
        }
    }

    public static void putProperty(Object view, String key, Object value) {
    }
}
