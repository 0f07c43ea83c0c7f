// Stand-in for the RMonitor performance SDK (com.tencent.rmonitor): plain stand-in that monitors and sends nothing.
// Its fast stack sampler needs a native library, which is not there: g (available) is false and no trace thread
// (d) is started, f (running) and a (reporting) stay false.
package com.tencent.rmonitor.base.thread.trace;

public class QuickJavaThreadTrace {
    public static boolean g;
    public boolean f;
    /** Whether traces are reported, and the sampling interval in ms. */
    public boolean a;
    public long b;
    public Thread d;
    public final Thread tracedThread;

    public QuickJavaThreadTrace(Thread tracedThread, boolean enable, boolean report) {
        this.tracedThread = tracedThread;
    }
}
