// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// Reports are not sent: each dispatch answers failure, so the callers keep or drop their data as on any failure.
package com.tencent.qapmsdk.base.reporter;

import com.tencent.qapmsdk.base.reporter.data.result.ReportResult;
import com.tencent.qapmsdk.common.network.ReportSender;

public final class ReportDispatcher {
    /** Error code of a report that was not sent. */
    public static final int NOT_SENT = 700;

    private ReportDispatcher() {
    }

    public static void dispatch(ReportResult result, ReportSender.Callback callback, boolean immediately) {
        if (callback != null) {
            callback.onFailure(NOT_SENT, "reports are not sent", 0);
        }
    }
}
