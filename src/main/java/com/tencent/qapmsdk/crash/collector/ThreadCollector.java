/*
 * Records which thread failed and snapshots the stacks of all other live threads. THREAD_DETAILS
 * writes the failed thread's id. THREAD_ALL lists every thread from Thread.getAllStackTraces
 * except the failed one. Both types are checked against the scope, in that order. When the record
 * has no Thread, the id and name come from the record's extra info.
 */
package com.tencent.qapmsdk.crash.collector;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qapmsdk.crash.config.CollectionScope;
import com.tencent.qapmsdk.crash.config.CrashDataType;
import com.tencent.qapmsdk.crash.model.CrashReport;
import com.tencent.qapmsdk.crash.record.CrashRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * thread collector
 */
public final class ThreadCollector extends BaseCollector {

    public ThreadCollector() {
        // Declared in this order, so the thread id is written before the thread list is built.
        super(CrashDataType.THREAD_DETAILS, CrashDataType.THREAD_ALL);
    }

    @NonNull
    @Override
    public Priority getPriority() {
        return Priority.LATE;
    }

    @Override
    public void collectData(@NonNull CrashDataType dataType,
                            @NonNull Context appContext,
                            @NonNull CollectionScope scope,
                            @NonNull CrashRecord record) {
        switch (dataType) {
            case THREAD_DETAILS:
                Thread failedThread = record.thread();
                if (failedThread != null) {
                    // The report is dereferenced without a null check here.
                    record.report().threadId = String.valueOf(failedThread.getId());
                } else {
                    // Falls back to "unknown" when extra info has no THREAD_ID.
                    record.report().threadId =
                        record.extraInfo().containsKey("THREAD_ID") ?
                            record.extraInfo().get("THREAD_ID") : "unknown";
                }
                break;
            case THREAD_ALL:
                record.report().threads = collectThreads(record.thread(), record.extraInfo());
                break;
            default:
                // Any other type throws, and collect rewraps the exception with the type name.
                throw new IllegalArgumentException();
        }
    }

    @NonNull
    private List<CrashReport.ThreadEntry> collectThreads(Thread failedThread, Map<String, String> extra) {
        List<CrashReport.ThreadEntry> threadEntries = new ArrayList<>();
        // The snapshot is taken at call time and includes the thread running this collector.
        Map<Thread, StackTraceElement[]> threadMap = Thread.getAllStackTraces();

        String failedThreadId;
        String failedThreadName;

        if (failedThread == null) {
            failedThreadId = extra.containsKey("THREAD_ID") ? extra.get("THREAD_ID") :
                "unknown";
            failedThreadName = extra.containsKey("THREAD_NAME") ? extra.get("THREAD_NAME") :
                "unknown";
        } else {
            failedThreadId = String.valueOf(failedThread.getId());
            failedThreadName = failedThread.getName();
        }

        for (Thread thread : threadMap.keySet()) {
            String threadId = String.valueOf(thread.getId());
            String threadName = thread.getName();
            StackTraceElement[] stackTraces = threadMap.get(thread);

            // A thread is skipped only when both id and name match. With the "unknown" fallback,
            // no numeric id matches, so no thread is skipped.
            if (threadId.equals(failedThreadId) && threadName.equals(failedThreadName)) {
                continue;
            }

            // Threads whose stack array is null or empty get no entry.
            if (stackTraces != null && stackTraces.length != 0) {
                CrashReport.ThreadEntry entry = new CrashReport.ThreadEntry();
                ArrayList<String> stackLines = new ArrayList<>();
                for (StackTraceElement e : stackTraces) {
                    stackLines.add(e.toString());
                }
                entry.threadId = String.valueOf(thread.getId());
                entry.threadName = thread.getName();
                entry.stackLines = stackLines;
                // State is read at this moment, so it may differ from the state when the stack
                // snapshot was taken.
                entry.threadState = thread.getState().name();

                threadEntries.add(entry);
            }
        }
        return threadEntries;

    }
}
