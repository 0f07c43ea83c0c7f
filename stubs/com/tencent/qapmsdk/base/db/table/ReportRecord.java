// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.base.db.table;

public class ReportRecord {
    public final String appId;
    public final String systemInfo;
    public final String version;
    public final String uin;
    public final String params;
    public final boolean realTime;
    public final long time;

    public ReportRecord(String appId, String systemInfo, String version, String uin, String params, boolean realTime, long time) {
        this.appId = appId;
        this.systemInfo = systemInfo;
        this.version = version;
        this.uin = uin;
        this.params = params;
        this.realTime = realTime;
        this.time = time;
    }
}
