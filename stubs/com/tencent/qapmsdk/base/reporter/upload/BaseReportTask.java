// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// The base of its retrying upload tasks (sends nothing, see ReportUploadBase); the call forms the tasks use.
package com.tencent.qapmsdk.base.reporter.upload;

public abstract class BaseReportTask extends ReportUploadBase {
    private int retryCount = 3;

    protected int retryCount() {
        return retryCount;
    }

    protected void setRetryCount(int count) {
        retryCount = count;
    }

    protected void updateRetryCount(int count) {
        retryCount = count;
    }

    protected void retry(int count) {
        retryCount = count;
    }

    protected boolean isSuccess(String response, boolean strict) {
        return checkResponse(response, strict);
    }

    protected boolean isReportSuccess(String response, boolean strict) {
        return checkResponse(response, strict);
    }

    protected boolean handleResponse(String response, boolean strict) {
        return checkResponse(response, strict);
    }

    protected void handleResponse(int pluginId, String response, boolean strict) {
    }

    protected void recordResult(int pluginId, String response, boolean strict) {
    }

    protected void recordFailure(int pluginId, int code, String response, Object errorInfo) {
    }

    protected void reportFailure(int pluginId, int code, String response, Object extraInfo) {
    }

    protected void reportError(int pluginId, int code, String response, long createTime) {
    }
}
