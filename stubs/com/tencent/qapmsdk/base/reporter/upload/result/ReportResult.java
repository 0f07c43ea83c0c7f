// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.base.reporter.upload.result;

import org.json.JSONObject;

public class ReportResult {
    private final JSONObject params;
    private final int recordId;
    private final long time;
    private final String uin;
    private final boolean realTime;
    private final Object errorInfo;

    public ReportResult(JSONObject params, int recordId, long time, String uin, boolean realTime, Object errorInfo) {
        this.params = params;
        this.recordId = recordId;
        this.time = time;
        this.uin = uin;
        this.realTime = realTime;
        this.errorInfo = errorInfo;
    }

    public JSONObject getParams() {
        return params;
    }

    /** The record id, also read as data. */
    public int getData() {
        return recordId;
    }

    public int getRecordId() {
        return recordId;
    }

    public long getTime() {
        return time;
    }

    public String getUin() {
        return uin;
    }

    public boolean isRealTime() {
        return realTime;
    }

    public Object getErrorInfo() {
        return errorInfo;
    }
}
