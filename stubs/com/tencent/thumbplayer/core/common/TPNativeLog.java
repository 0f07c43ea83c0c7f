// Stand-in for the ThumbPlayer SDK's native log hook (com.tencent.thumbplayer): there is no native player to log.
package com.tencent.thumbplayer.core.common;

public final class TPNativeLog {
    private TPNativeLog() {
    }

    public interface ITPNativeLogCallback {
        void onPrintLog(int level, String tag, String msg);
    }

    public static void setLogCallback(ITPNativeLogCallback callback) {
    }
}
