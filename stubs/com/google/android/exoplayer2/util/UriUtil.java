// Stand-in for ExoPlayer's URI helper (com.google.android.exoplayer2.util).
package com.google.android.exoplayer2.util;

public final class UriUtil {
    private UriUtil() {
    }

    /** Whether the reference has a scheme, e.g. "https://a/b" or "file:///x", unlike "/sdcard/x". */
    public static boolean isAbsolute(String uri) {
        if (uri == null) {
            return false;
        }
        int colon = uri.indexOf(':');
        int slash = uri.indexOf('/');
        return colon > 0 && (slash < 0 || colon < slash);
    }
}
