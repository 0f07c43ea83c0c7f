// Stand-in for the Bugly crash/performance SDK (com.tencent.bugly): plain stand-in that collects and sends nothing.
package com.tencent.bugly.common.reporter.data;

import org.json.JSONObject;

public class ReportData {
    public final String uin;
    public final int reportType;
    public final String eventName;
    public final JSONObject params;
    private final ReportStrategy reportStrategy = new ReportStrategy();

    public ReportData(String uin, int reportType, String eventName, JSONObject params) {
        this.uin = uin;
        this.reportType = reportType;
        this.eventName = eventName;
        this.params = params;
    }

    public ReportStrategy getReportStrategy() {
        return reportStrategy;
    }
}
