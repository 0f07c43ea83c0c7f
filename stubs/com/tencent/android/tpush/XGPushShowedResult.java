// Stand-in for the XG/TPNS push SDK's notification-shown result (com.tencent.android.tpush).
package com.tencent.android.tpush;

public class XGPushShowedResult {
    String content;

    public String getContent() {
        return content;
    }
}
