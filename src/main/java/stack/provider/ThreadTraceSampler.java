/*
 * Samples stack traces of a traced thread during slow message dispatches and groups them. start
 * builds the trace object from configuration once, starts a sampling thread when the trace is
 * alive, and creates a handler on the monitor thread's looper. collect is called for each dispatch
 * with its start time and duration. Only dispatches longer than thresholdMs read the trace text,
 * parse it into sorted StackFrame entries, optionally submit report records, and post a
 * StackDispatchTask. start must have returned true before collect sees a slow dispatch, since
 * handler and threadTrace are set there.
 */
package stack.provider;

import android.os.Handler;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.base.config.ConfigProxy;
import com.tencent.rmonitor.base.thread.trace.QuickJavaThreadTrace;
import com.tencent.rmonitor.common.logger.Logger;

import config.ConfigItem;
import config.StackConfig;
import dispatch.DispatchListener;
import app.lag.LooperMonitorInfo;
import report.ReportSink;
import sla.report.RawStackRecord;
import sla.report.StackFrame;
import stacktrace.StackTraceRecord;
import sla.report.TraceSampleTask;

import java.util.ArrayList;
import java.util.Collections;

public final class ThreadTraceSampler extends StackProvider {
    /**
     * One run of consecutive frames that share the same stack string: its time span, the stack,
     * how many frames it merged and its position in the run list.
     */
    public final class StackGroup {
        public long startTime;
        public long endTime;
        public String stackKey;
        public int count;
        public int parentIndex;
    }

    /**
     * Merges adjacent frames with equal stacks into groups; equal stacks separated by another
     * stack form separate groups, so input order matters. Returns null for an empty list. endTime
     * is a frame's startTime plus costMicros / 1000, using integer division. Example: frames
     * (start 10, cost 5000, A), (20, 3000, A), (30, 1000, B) give group A from 10 to 23 with count
     * 2 and parentIndex 0, then group B from 30 to 31 with count 1 and parentIndex 1.
     */
    public static ArrayList<StackGroup> groupStacks(ThreadTraceSampler threadTraceSampler, ArrayList<StackFrame> stackFrameList) {
        int i;
        if (stackFrameList.size() <= 0) {
            return null;
        } else {
            ArrayList<StackGroup> groupList;
            StackGroup group_pre;
            int groupIndex = 0;
            // The sampler argument is needed only to create the inner StackGroup instances.
            group_pre = threadTraceSampler.new StackGroup();
            group_pre.startTime = ((StackFrame) stackFrameList.get(0)).startTime;
            group_pre.endTime = ((StackFrame) stackFrameList.get(0)).startTime + ((StackFrame) stackFrameList
                    .get(0)).costMicros / 1000L;
            group_pre.count = 1;
            group_pre.stackKey = ((StackFrame) stackFrameList.get(0)).stack;
            group_pre.parentIndex = 0;
            groupList = new ArrayList<StackGroup>();
            groupList.add(group_pre);
            for (i = 1; i < stackFrameList.size(); i++) {
                if (((StackFrame) stackFrameList.get(i))
                        .stack.equals(group_pre.stackKey)) {
                    // Extending a run keeps its startTime and moves endTime to the end of the
                    // latest frame.
                    group_pre.count += 1;
                    group_pre.endTime = ((StackFrame) stackFrameList.get(i)).startTime + ((StackFrame) stackFrameList
                            .get(i)).costMicros / 1000L;
                } else {
                    groupIndex++;
                    group_pre = threadTraceSampler.new StackGroup();
                    group_pre.startTime = ((StackFrame) stackFrameList.get(i)).startTime;
                    group_pre.endTime = ((StackFrame) stackFrameList.get(i)).startTime + ((StackFrame) stackFrameList
                            .get(i)).costMicros / 1000L;
                    group_pre.count = 1;
                    group_pre.stackKey = ((StackFrame) stackFrameList.get(i)).stack;
                    // parentIndex is simply the group's position in groupList.
                    group_pre.parentIndex = groupIndex;
                    groupList.add(group_pre);
                }
            }
            return groupList;
        }

    }

    /**
     * handler, job and threadTrace stay null until start runs.
     */
    public Handler handler;
    public DispatchListener job;
    public QuickJavaThreadTrace threadTrace;

    public ThreadTraceSampler() {
        job = null;
        threadTrace = null;
        handler = null;
    }

    @Override
    public final boolean start(DispatchListener dispatchListener) {
        // The trace object is built only on the first call; later calls reuse it and skip both the
        // config lookup and the early return.
        if (threadTrace == null) {
            ConfigItem statsItem = ConfigProxy.INSTANCE.getConfig().a(102).c;
            boolean enableTrace;
            // Without a StackConfig item, tracing defaults to on and reporting to off.
            if (statsItem instanceof StackConfig) {
                StackConfig stackConfig1 = (StackConfig) statsItem;
                enableTrace = stackConfig1.enableTrace;
            } else {
                enableTrace = true;
            }
            boolean enableReport;
            if (statsItem instanceof StackConfig) {
                StackConfig stackConfig2 = (StackConfig) statsItem;
                enableReport = stackConfig2.enableReport;
            } else {
                enableReport = false;
            }
            threadTrace = new QuickJavaThreadTrace(super.tracedThread, enableTrace, enableReport);
            QuickJavaThreadTrace threadTrace1 = threadTrace;

            boolean traceAlive;
            // If the new trace fails this liveness check, start returns false before job and
            // handler are set.
            if ((threadTrace1.f && threadTrace1.d != null && threadTrace1.d.isAlive())) {
                traceAlive = true;
            } else {
                traceAlive = false;
            }
            if (!traceAlive) {
                return false;
            }
        }
        job = dispatchListener;
        QuickJavaThreadTrace threadTrace1 = threadTrace;
        // With the default stackDepth of 52 this gives 52000.
        int max_interval = (int) traceParams.stackDepth * 1000;

        boolean traceAlive;
        if ((threadTrace1.f && threadTrace1.d != null && threadTrace1.d.isAlive())) {
            traceAlive = true;
        } else {
            traceAlive = false;
        }
        // The sampling thread is started only when the same liveness check passes, and its name is
        // taken from d's name.
        if (traceAlive) {
            threadTrace1.b = max_interval;
            threadTrace1.c = 100;
            Thread thread = new Thread(new TraceSampleTask(threadTrace1));
            thread.setName((new StringBuilder()).append("").append(threadTrace1.d.getName()).toString());
            thread.start();
        }
        threadTrace.a();
        // Each successful start replaces any earlier handler with a new one.
        handler = new Handler(ThreadManager.getMonitorThreadLooper());
        return true;
    }

    @Override
    public final void collect(LooperMonitorInfo looperMonitorInfo, long startTime, long duration) {
        // Stays null when the trace is not alive or yields no text, and is then posted as null.
        ArrayList<StackFrame> arraylist = null;
        if (threadTrace != null) {
            // Called on every dispatch, whatever its duration.
            threadTrace.b();
        }
        // The comparison is strict: with the default 200 ms threshold, a 200 ms dispatch is
        // ignored and a 201 ms one is sampled.
        if (duration > traceParams.thresholdMs) {
            QuickJavaThreadTrace threadTrace1 = threadTrace;
            long stack_depth = looperMonitorInfo.dispatchTime;
            if (threadTrace1.f) {
                Thread tracedThread = threadTrace1.d;
                if (tracedThread != null && tracedThread.isAlive()) {
                    String traceString = threadTrace1.nativeGetStackTrace(threadTrace1.e, stack_depth, startTime);
                    if (traceString != null) {
                        Object object = new ArrayList<StackFrame>();
                        // entries are separated by '#', their fields by '%'
                        String entries[] = traceString.split("#");
                        int len = entries.length;
                        for (int i = 0; i < len; i++) {
                            String fields[] = entries[i].split("%");
                            // Entries without exactly five fields are dropped silently, and ones
                            // with a non-numeric field are logged and dropped. Example:
                            // "100%40%2500%3%S" gives startTime 100, threadTime 40, costMicros
                            // 2500, sampleCount 3 and stack S.
                            if (fields != null && fields.length == 5) {
                                try {
                                    StackFrame stackframe = new StackFrame();
                                    stackframe.startTime = Long.parseLong(fields[0]);
                                    stackframe.threadTime = Long.parseLong(fields[1]);
                                    stackframe.costMicros = Long.parseLong(fields[2]);
                                    stackframe.sampleCount = Long.parseLong(fields[3]);
                                    stackframe.stack = fields[4];
                                    ((ArrayList) (object)).add(stackframe);
                                } catch (Throwable throwable) {
                                    Logger.f.b("RMonitor_TStackInfoParser", throwable);
                                }
                            }
                        }

                        arraylist = ((ArrayList) (object));
                    }

                    if (arraylist != null) {
                        // Sorted by StackFrame's natural ordering before anything is submitted or
                        // posted.
                        Collections.sort(arraylist);
                        // Report records are submitted only when a is set: the parsed frames
                        // together with b, and the raw text after the last '#'.
                        if (threadTrace1.a) {
                            long intervalMs = threadTrace1.b;
                            ReportSink reportSink = ReportSink.INSTANCE;
                            reportSink.submit(new StackTraceRecord(arraylist, intervalMs));

                            // When the text has no '#', lastIndexOf gives -1 and the whole string
                            // is kept.
                            String rawStack = traceString.substring(traceString.lastIndexOf("#") + 1);
                            reportSink.submit(new RawStackRecord(rawStack));
                        }
                    }
                }
            }
            // The task receives the result of copy() instead of the caller's object, and runs
            // later on the monitor looper.
            looperMonitorInfo = looperMonitorInfo.copy();
            handler.post(new StackDispatchTask(this, looperMonitorInfo, arraylist));
        }
    }

    @Override
    public final void pause() {
        // pause and the start of collect make the same call, while start and onSampleEnd make the
        // other one.
        if (threadTrace != null) {
            threadTrace.b();
        }
    }

    /**
     * Nothing is cleared here; the trace object and handler survive a reset.
     */
    @Override
    public final void reset() {
    }

    @Override
    public final void onSampleEnd(LooperMonitorInfo looperMonitorInfo) {
        if (threadTrace != null) {
            threadTrace.a();
        }
    }
}
