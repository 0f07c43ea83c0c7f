// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// The report that the crash collectors fill in.
package com.tencent.qapmsdk.crash.model;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class CrashReport {
    public int type;
    public long timestamp = System.currentTimeMillis();
    public String processName = "";
    public String threadId;
    public String state = "foreground";
    public String anrCpuMsg;
    public String customField1;
    public String customField2;
    public String dumpPath;
    public boolean isOutOfMemory;
    public JSONArray resourceInfo;
    public List<String> extraFiles;
    public List<String> logcatLines;
    public List<StackEntry> stackEntries = new ArrayList<>();
    public List<ThreadEntry> threads;

    public void setDumpPath(String dumpPath) {
        this.dumpPath = dumpPath;
    }

    public static class ThreadEntry {
        public String threadId;
        public String threadName;
        public String threadState;
        public ArrayList<String> stackLines;
    }

    public static class StackEntry {
        public String exceptionName;
        public String message;
        public ThreadEntry thread = new ThreadEntry();
    }
}
