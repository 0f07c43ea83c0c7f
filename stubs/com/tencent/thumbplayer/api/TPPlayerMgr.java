// Stand-in for the ThumbPlayer SDK's global settings (com.tencent.thumbplayer): keeps them; the MediaPlayer stand-in
// needs none.
package com.tencent.thumbplayer.api;

import android.content.Context;

public final class TPPlayerMgr {
    static boolean proxyEnabled;
    static boolean debugEnabled;

    private TPPlayerMgr() {
    }

    public interface OnLogListener {
        int v(String tag, String msg);

        int d(String tag, String msg);

        int i(String tag, String msg);

        int w(String tag, String msg);

        int e(String tag, String msg);
    }

    /**
     * Does nothing in this stub, unlike ThumbPlayer, whose initSdk sets the SDK up for this guid
     * and platform.
     */
    public static void initSdk(Context context, String guid, int platform) {
    }

    public static void setProxyEnable(boolean enable) {
        proxyEnabled = enable;
    }

    public static void setProxyConfig(int serviceType, String cacheDir, String dataDir) {
    }

    public static void setDebugEnable(boolean enable) {
        debugEnabled = enable;
    }
}
