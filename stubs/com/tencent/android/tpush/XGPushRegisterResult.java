// Stand-in for the XG/TPNS push SDK's registration result (com.tencent.android.tpush).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    String token;

    public String getToken() {
        return token;
    }
}
