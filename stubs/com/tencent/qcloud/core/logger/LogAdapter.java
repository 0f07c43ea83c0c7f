// Stand-in for the QCloud core SDK's log adapter (com.tencent.qcloud.core.logger).
package com.tencent.qcloud.core.logger;

public interface LogAdapter {
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message, Throwable tr);
}
