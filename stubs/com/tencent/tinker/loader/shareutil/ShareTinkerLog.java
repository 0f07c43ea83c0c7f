// Stand-in for Tinker's log helper (com.tencent.tinker): writes to android.util.Log.
package com.tencent.tinker.loader.shareutil;

import android.util.Log;

public final class ShareTinkerLog {
    private ShareTinkerLog() {
    }

    private static String format(String fmt, Object... values) {
        return values == null || values.length == 0 ? fmt : String.format(fmt, values);
    }

    public static void v(String tag, String fmt, Object... values) {
        Log.v(tag, format(fmt, values));
    }

    public static void i(String tag, String fmt, Object... values) {
        Log.i(tag, format(fmt, values));
    }

    public static void w(String tag, String fmt, Object... values) {
        Log.w(tag, format(fmt, values));
    }

    public static void e(String tag, String fmt, Object... values) {
        Log.e(tag, format(fmt, values));
    }

    public static void printErrStackTrace(String tag, Throwable tr, String fmt, Object... values) {
        Log.e(tag, format(fmt, values), tr);
    }
}
