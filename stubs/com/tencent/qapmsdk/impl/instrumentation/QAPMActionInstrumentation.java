// Stand-in for the QAPM performance SDK's user-action hooks (com.tencent.qapmsdk): plain stand-in that records and sends nothing.
package com.tencent.qapmsdk.impl.instrumentation;

public final class QAPMActionInstrumentation {
    private QAPMActionInstrumentation() {
    }

    public static void onClickEventEnter(Object view, Object receiver) {
    }

    public static void onClickEventExit() {
    }

    public static void onPageSelectedEnter(int position, Object receiver) {
    }

    public static void onPageSelectedExit() {
    }

    public static void onKeyDownAction(int keyCode, String className) {
    }
}
