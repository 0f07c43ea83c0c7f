// Stand-in for the Meizu push SDK's internal logger (com.meizu.cloud.pushinternal, obfuscated name a_2 as the code
// calls it): a verbose, b debug, c error, written to android.util.Log.
package com.meizu.cloud.pushinternal;

import android.util.Log;

public final class a_2 {
    private a_2() {
    }

    public static void a(String tag, String message) {
        Log.v(tag, message);
    }

    public static void b(String tag, String message) {
        Log.d(tag, message);
    }

    public static void c(String tag, String message) {
        Log.e(tag, message);
    }
}
