// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// One crash being recorded: the throwable, its thread, extra facts and the report.
package com.tencent.qapmsdk.crash.record;

import com.tencent.qapmsdk.crash.model.CrashReport;

import java.util.Map;

public class CrashRecord {
    private final Throwable throwable;
    private final Thread thread;
    private final Map<String, String> extraInfo;
    private final boolean anr;
    private final boolean nativeStack;
    private final CrashReport report = new CrashReport();

    public CrashRecord(Throwable throwable, Thread thread, Map<String, String> extraInfo, boolean anr, boolean nativeStack) {
        this.throwable = throwable;
        this.thread = thread;
        this.extraInfo = extraInfo;
        this.anr = anr;
        this.nativeStack = nativeStack;
    }

    public CrashReport report() {
        return report;
    }

    public Throwable throwable() {
        return throwable;
    }

    public Thread thread() {
        return thread;
    }

    public Map<String, String> extraInfo() {
        return extraInfo;
    }

    public boolean isAnr() {
        return anr;
    }

    /** Whether the stack lines come from native code. */
    public boolean stackLines() {
        return nativeStack;
    }
}
