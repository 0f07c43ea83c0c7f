// Stand-in for the RMonitor performance SDK (com.tencent.rmonitor): plain stand-in that monitors and sends nothing.
package com.tencent.rmonitor.base.meta;

import org.json.JSONException;
import org.json.JSONObject;

public class DropFrameResultMeta {
    public String scene = "";
    public JSONObject userCustom;

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("scene", scene);
            json.put("user_custom", userCustom);
        } catch (JSONException ignored) {
            // both values are plain
        }
        return json;
    }
}
