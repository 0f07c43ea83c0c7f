// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.common.network;

public final class ReportSender {
    private ReportSender() {
    }

    public interface Callback {
        void onSuccess(int code, int dbId);

        void onFailure(int code, String msg, int dbId);
    }
}
