// Stand-in for the XG/TPNS push SDK's notification-click result (com.tencent.android.tpush).
package com.tencent.android.tpush;

public class XGPushClickedResult {
    String content;

    public String getContent() {
        return content;
    }
}
