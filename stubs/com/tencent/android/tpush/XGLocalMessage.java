// Stand-in for the XG/TPNS push SDK's local notification message (com.tencent.android.tpush).
package com.tencent.android.tpush;

public class XGLocalMessage {
    /** 1: notification */
    public int type = 1;
    public String title = "";
    public String content = "";
    /** 1: open the launcher activity, 3: open the URL in intent */
    public int action_type = 1;
    public String intent = "";
    public int style_id;
}
