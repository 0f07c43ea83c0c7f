// Stand-in for the Bugly crash/performance SDK (com.tencent.bugly): plain stand-in that collects and sends nothing.
// Its monitor thread is a real HandlerThread, so the callers' handlers run.
package com.tencent.bugly.common.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class ThreadManager {
    private static HandlerThread monitorThread;
    private static Handler monitorHandler;

    private ThreadManager() {
    }

    public static synchronized Looper getMonitorThreadLooper() {
        if (monitorThread == null) {
            monitorThread = new HandlerThread("RMonitor_monitor");
            monitorThread.start();
            monitorHandler = new Handler(monitorThread.getLooper());
        }
        return monitorThread.getLooper();
    }

    public static void runInMonitorThread(Runnable task, long delayMs) {
        getMonitorThreadLooper();
        monitorHandler.postDelayed(task, delayMs);
    }
}
