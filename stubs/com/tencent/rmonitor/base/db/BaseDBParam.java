// Stand-in for the RMonitor performance SDK (com.tencent.rmonitor): plain stand-in that monitors and sends nothing.
package com.tencent.rmonitor.base.db;

public class BaseDBParam {
    public final String appId;
    public final String appVersion;
    public final String uin;
    public final String processName;

    public BaseDBParam(String appId, String appVersion, String uin, String processName) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.uin = uin;
        this.processName = processName;
    }
}
