// Stand-in for the Bugly crash/performance SDK (com.tencent.bugly): plain stand-in that collects and sends nothing.
package com.tencent.bugly.common.reporter.data;

public class ReportStrategy {
    public enum UploadStrategy {
        UPLOAD_ANY, UPLOAD_WIFI, UPLOAD_NEXT_LAUNCH
    }

    private UploadStrategy uploadStrategy = UploadStrategy.UPLOAD_ANY;

    public UploadStrategy getUploadStrategy() {
        return uploadStrategy;
    }

    public void setUploadStrategy(UploadStrategy strategy) {
        uploadStrategy = strategy;
    }
}
