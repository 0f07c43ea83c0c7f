// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.common.lifecycle;

import android.app.Activity;

public interface ActivityCallbacks {
    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onForeground(Activity activity);

    void onBackground(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
