/*
 * Turns the record's throwable and its cause chain into stack entries on the crash report, and
 * flags whether any of them is an OutOfMemoryError. For Java crashes, the top throwable gets its
 * own entry and up to eleven causes follow. For native crashes the top throwable is skipped.
 * Causes whose message is non-empty and does not start with "java_stack" are named native_crash,
 * and their frames are written as hex line number, class, method and signature UUID. Thread id,
 * name and state come from the live Thread when there is one, otherwise from the record's extra
 * info.
 */
package com.tencent.qapmsdk.crash.collector;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qapmsdk.common.logger.Logger;
import com.tencent.qapmsdk.common.signature.ClassSignature;
import com.tencent.qapmsdk.common.signature.store.SignatureStore;
import com.tencent.qapmsdk.crash.config.CollectionScope;
import com.tencent.qapmsdk.crash.config.CrashDataType;
import com.tencent.qapmsdk.crash.model.CrashReport;
import com.tencent.qapmsdk.crash.record.CrashRecord;

import java.util.ArrayList;
import java.util.Map;

/**
 * collect stack trace data
 */
public final class StackTraceCollector extends BaseCollector {

    public StackTraceCollector() {
        super(CrashDataType.STACK_TRACE);
    }

    @NonNull
    @Override
    public Priority getPriority() {
        return Priority.FIRST;
    }

    @Override
    public boolean shouldCollect(@NonNull Context context,
                                 @NonNull CollectionScope scope,
                                 @NonNull CrashDataType dataType,
                                 @NonNull CrashRecord record) {
        // STACK_TRACE is collected even when the scope leaves it out; every other type still needs
        // the scope.
        return dataType == CrashDataType.STACK_TRACE || super.shouldCollect(context, scope, dataType, record);
    }

    @Override
    public void collectData(@NonNull CrashDataType dataType,
                            @NonNull Context appContext,
                            @NonNull CollectionScope scope,
                            @NonNull CrashRecord record) {
        CrashReport report = record.report();
        if (report == null) {
            return;
        }

        // STACK_TRACE_ALL is accepted but adds nothing. Any other type throws, and collect rewraps
        // the exception.
        switch (dataType) {
            case STACK_TRACE:
                // The boolean returned by record.stackLines() is what addStackTraces uses as its
                // native flag.
                addStackTraces(record.throwable(),
                               record.thread(),
                               report, record.extraInfo(),
                               record.stackLines());
                break;
            case STACK_TRACE_ALL:
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    private void addStackTraces(Throwable throwable,
                                Thread thread,
                                CrashReport report,
                                Map<String, String> extra,
                                boolean isNative) {

        // A null throwable leaves the report untouched, including isOutOfMemory.
        if (throwable == null) {
            return;
        }

        Throwable current = throwable;

        boolean containsOOM = false;
        // Java path: the top throwable gets a plain-format entry first, because the signal-handler
        // formatting flag is false.
        if (!isNative) {
            containsOOM = containsOOME(throwable, containsOOM);
            boolean containsInvokeUserSignal = false;
            ArrayList<String> current_stackLines = getStackLines(current,
                                                                 containsInvokeUserSignal);
            report.stackEntries.add(buildEntry(current, thread, extra, current_stackLines, false));
        }

        // level runs from 0 to 10, so at most eleven causes are added. For example, a throwable
        // with three nested causes yields four entries on the Java path and three on the native
        // path.
        for (int level = 0; level <= 10; level++) {
            current = current.getCause();

            if (current == null) {
                break;
            }

            containsOOM = containsOOME(current, containsOOM);

            String message = current.getMessage();
            ArrayList<String> stackLines = getStackLines(current,
                                                         (isNative && !TextUtils.isEmpty(message) &&
                                                          !message.startsWith("java_stack")));
            report.stackEntries.add(buildEntry(current, thread, extra, stackLines, isNative));
        }
        // Overwrites isOutOfMemory whenever a throwable was present, setting it true if any
        // visited throwable was an OutOfMemoryError.
        report.isOutOfMemory = containsOOM;
    }

    /**
     * A running OR: once true, it stays true for the rest of the chain.
     */
    private boolean containsOOME(Throwable throwable, boolean alreadyKnownOOME) {
        boolean containsOOME = alreadyKnownOOME;
        if (!containsOOME
                && throwable instanceof OutOfMemoryError) {
            containsOOME = true;
        }
        return containsOOME;
    }

    public CrashReport.StackEntry buildEntry(Throwable throwable,
                                             Thread thread,
                                             Map<String, String> extra,
                                             ArrayList<String> stackLines,
                                             boolean isNative) {
        String threadId;
        String threadName;
        String threadState;
        if (thread == null) {
            // With no Thread, extra must be non-null. Missing keys fall back to "unknown",
            // "unknown" and "RUNNING".
            threadId = extra.containsKey("THREAD_ID") ? extra.get("THREAD_ID") : "unknown";
            threadName = extra.containsKey("THREAD_NAME") ? extra.get(
                    "THREAD_NAME") : "unknown";
            threadState = extra.containsKey("THREAD_STATE") ? extra.get(
                    "THREAD_STATE") : "RUNNING";
        } else {
            threadId = String.valueOf(thread.getId());
            threadName = thread.getName();
            threadState = thread.getState().name();
        }

        CrashReport.StackEntry stackEntry = new CrashReport.StackEntry();

        // native崩溃，修改异常名为native_crash
        if (isNative && !TextUtils.isEmpty(throwable.getMessage()) && !throwable.getMessage()
                .startsWith("java_stack")) {
            stackEntry.exceptionName = "native_crash";
        } else {
            stackEntry.exceptionName = throwable.getClass().getName();
        }
        stackEntry.message = throwable.getMessage();
        stackEntry.thread.threadId = threadId;
        stackEntry.thread.threadName = threadName;
        stackEntry.thread.threadState = threadState;
        // The list is stored as given, not copied.
        stackEntry.thread.stackLines = stackLines;
        return stackEntry;
    }

    private ArrayList<String> getStackLines(Throwable throwable, boolean isInvokeUserSignal) {
        ArrayList<String> stackLines = new ArrayList<>();
        for (StackTraceElement element : throwable.getStackTrace()) {
            String stackLine;
            if (isInvokeUserSignal) {
                StringBuilder stringBuilder = new StringBuilder();
                // The line number is left-padded to eight hex digits; for example, 255 becomes
                // "000000ff".
                stringBuilder.append(Integer.toHexString(element.getLineNumber()));
                for (int i = stringBuilder.length(); i < 8; i++) {
                    stringBuilder.insert(0, "0");
                }
                ClassSignature cs = ClassSignature.of(element.getClassName());
                String className = element.getClassName();
                stringBuilder.append(" ").append(className)
                    .append(" ").append(element.getMethodName())
                    .append(" ");

                String uuid = null;
                try {
                    // On failure uuid stays null, and StringBuilder appends the text "null".
                    uuid = SignatureStore.get().uuidOf(cs);
                } catch (Exception e) {
                    Logger.INSTANCE.w(
                            "QAPM_crash_StacktraceCollector",
                            "get ",
                            className,
                            " uuid may be error, ",
                            e.getMessage());
                }

                stringBuilder.append(uuid);
                stackLine = stringBuilder.toString();
            } else {
                stackLine = element.toString();
            }
            // A frame containing either marker discards every frame gathered so far, and the
            // marker frame is not kept either. For example, frames A, B, InvokeUserSignalHandler,
            // C leave just [C].
            if (stackLine.contains("InvokeUserSignalHandler") ||
                stackLine.contains("__kernel_rt_sigreturn")) {
                stackLines.clear();
            } else {
                stackLines.add(stackLine);
            }
        }
        return stackLines;
    }
}
