// Stand-in for the RMonitor performance SDK (com.tencent.rmonitor): plain stand-in that monitors and sends nothing.
package com.tencent.rmonitor.base.meta;

import org.json.JSONObject;

public class LooperMeta {
    public final JSONObject params;
    public final long threadId;
    public final String threadName;

    public LooperMeta(JSONObject params, long threadId, String threadName) {
        this.params = params;
        this.threadId = threadId;
        this.threadName = threadName;
    }
}
