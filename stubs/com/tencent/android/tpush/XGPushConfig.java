// Stand-in for the XG/TPNS push SDK's settings (com.tencent.android.tpush): keeps the settings; no push server is
// reached, so no device token is ever issued.
package com.tencent.android.tpush;

import android.content.Context;

public final class XGPushConfig {
    static boolean debug;
    static boolean otherPush;
    static boolean showInMsg;
    static String mzPushAppId;
    static String mzPushAppKey;
    static String token = "";

    private XGPushConfig() {
    }

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    public static void enableOtherPush(Context context, boolean enable) {
        otherPush = enable;
    }

    public static void enableShowInMsg(Context context, boolean enable) {
        showInMsg = enable;
    }

    public static void setMzPushAppId(Context context, String appId) {
        mzPushAppId = appId;
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        mzPushAppKey = appKey;
    }

    public static String getToken(Context context) {
        return token;
    }
}
