// Stand-in for the Bugly crash/performance SDK (com.tencent.bugly): plain stand-in that collects and sends nothing.
package com.tencent.bugly.common.network;

import android.content.Context;

public final class NetworkWatcher {
    private NetworkWatcher() {
    }

    public static void init(Context context) {
    }

    public static void unInit() {
    }
}
