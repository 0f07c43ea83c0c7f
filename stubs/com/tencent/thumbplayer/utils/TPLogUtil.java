// Stand-in for the ThumbPlayer SDK's log settings (com.tencent.thumbplayer).
package com.tencent.thumbplayer.utils;

import com.tencent.thumbplayer.api.TPPlayerMgr;

public final class TPLogUtil {
    static boolean debugEnabled;
    static TPPlayerMgr.OnLogListener listener;

    private TPLogUtil() {
    }

    public static void setDebugEnable(boolean enable) {
        debugEnabled = enable;
    }

    public static void setOnLogListener(TPPlayerMgr.OnLogListener logListener) {
        listener = logListener;
    }
}
