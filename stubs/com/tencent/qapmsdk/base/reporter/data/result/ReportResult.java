// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// One report to hand to ReportDispatcher.
package com.tencent.qapmsdk.base.reporter.data.result;

import org.json.JSONObject;

public class ReportResult {
    public final int reportType;
    public final String eventName;
    public final boolean needZip;
    public final long startTime;
    public final long endTime;
    public final JSONObject params;
    public final boolean needEncrypt;
    public final boolean needRetry;
    public final String uin;
    public final int flag;
    private boolean forceReport;
    private boolean persistent = true;
    private boolean realtime;

    public ReportResult(int reportType, String eventName, boolean needZip, long startTime, long endTime,
                        JSONObject params, boolean needEncrypt, boolean needRetry, int flag) {
        this(reportType, eventName, needZip, startTime, endTime, params, needEncrypt, needRetry, "", flag);
    }

    public ReportResult(int reportType, String eventName, boolean needZip, long startTime, long endTime,
                        JSONObject params, boolean needEncrypt, boolean needRetry, String uin) {
        this(reportType, eventName, needZip, startTime, endTime, params, needEncrypt, needRetry, uin, 0);
    }

    private ReportResult(int reportType, String eventName, boolean needZip, long startTime, long endTime,
                         JSONObject params, boolean needEncrypt, boolean needRetry, String uin, int flag) {
        this.reportType = reportType;
        this.eventName = eventName;
        this.needZip = needZip;
        this.startTime = startTime;
        this.endTime = endTime;
        this.params = params;
        this.needEncrypt = needEncrypt;
        this.needRetry = needRetry;
        this.uin = uin;
        this.flag = flag;
    }

    public void setForceReport(boolean forceReport) {
        this.forceReport = forceReport;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setRealtime(boolean realtime) {
        this.realtime = realtime;
    }
}
