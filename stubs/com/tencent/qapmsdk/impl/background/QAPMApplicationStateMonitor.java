// Stand-in for the QAPM performance SDK's foreground/background monitor (com.tencent.qapmsdk): plain stand-in that reports nothing.
package com.tencent.qapmsdk.impl.background;

public final class QAPMApplicationStateMonitor {
    private static final QAPMApplicationStateMonitor INSTANCE = new QAPMApplicationStateMonitor();

    public static QAPMApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String className) {
    }

    public void activityStopped(String className) {
    }
}
