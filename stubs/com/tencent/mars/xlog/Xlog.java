// Stand-in for the Mars xlog native logger (com.tencent.mars.xlog): there is no native library; writes and flushes
// do nothing (the app's log files come from the QCloud file log adapter).
package com.tencent.mars.xlog;

public class Xlog {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    public static void logWrite2(long logInstance, int level, String tag, String fileName, String funcName, int line,
                                 int pid, long tid, long mainTid, String msg) {
    }

    public void appenderFlush(long logInstance, boolean isSync) {
    }
}
