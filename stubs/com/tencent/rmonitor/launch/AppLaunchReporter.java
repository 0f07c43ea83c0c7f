// Stand-in for the RMonitor performance SDK (com.tencent.rmonitor): plain stand-in that monitors and sends nothing.
package com.tencent.rmonitor.launch;

public final class AppLaunchReporter {
    private static final AppLaunchReporter INSTANCE = new AppLaunchReporter();

    public static AppLaunchReporter getInstance() {
        return INSTANCE;
    }

    /** Reports the last launch: nothing is sent. */
    public void checkReport() {
    }
}
