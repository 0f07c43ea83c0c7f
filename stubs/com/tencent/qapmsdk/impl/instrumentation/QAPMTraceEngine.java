// Stand-in for the QAPM performance SDK's trace engine (com.tencent.qapmsdk): plain stand-in that traces and sends nothing.
package com.tencent.qapmsdk.impl.instrumentation;

public final class QAPMTraceEngine {
    private QAPMTraceEngine() {
    }

    public static void startTracing(String name) {
    }
}
