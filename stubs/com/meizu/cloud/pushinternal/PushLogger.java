// Stand-in for the Meizu push SDK's internal logger (com.meizu.cloud.pushinternal, obfuscated in the SDK): verbose,
// debug and error, written to android.util.Log.
package com.meizu.cloud.pushinternal;

import android.util.Log;

public final class PushLogger {
    private PushLogger() {
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
