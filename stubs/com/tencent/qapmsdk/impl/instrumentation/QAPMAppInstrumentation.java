// Stand-in for the QAPM performance SDK's launch and activity-lifecycle hooks (com.tencent.qapmsdk): plain stand-in that measures and sends nothing.
package com.tencent.qapmsdk.impl.instrumentation;

import android.content.Context;

public final class QAPMAppInstrumentation {
    private QAPMAppInstrumentation() {
    }

    public static void attachBaseContextBeginIns(Context base) {
    }

    public static void attachBaseContextEndIns() {
    }

    public static void applicationCreateBeginIns() {
    }

    public static void applicationCreateEndIns() {
    }

    public static void activityCreateEndIns() {
    }

    public static void activityCreateForOnFocusChanged(Object activity) {
    }

    public static void activityRestartBeginIns(String className) {
    }

    public static void activityRestartEndIns() {
    }

    public static void activityStartEndIns() {
    }

    public static void activityResumeBeginIns(String className) {
    }

    public static void activityResumeEndIns() {
    }
}
