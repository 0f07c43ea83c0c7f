/*
 * Adds caller-supplied data to a crash report at LAST priority. It first asks the registered
 * extra-data listener for file paths that fit the report type and stores the filtered list. Then,
 * if a custom-field listener exists and the report has at least one stack entry, it passes that
 * entry's stack lines to the listener and copies the two fields it returns.
 */
package com.tencent.qapmsdk.crash.collector;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qapmsdk.base.blame.CustomMeta;
import com.tencent.qapmsdk.base.blame.IssueDetails;
import com.tencent.qapmsdk.base.config.PerfConfig;
import com.tencent.qapmsdk.base.listener.CustomListeners;
import com.tencent.qapmsdk.base.listener.IExtraDataListener;
import com.tencent.qapmsdk.common.logger.Logger;
import com.tencent.qapmsdk.crash.config.CollectionScope;
import com.tencent.qapmsdk.crash.config.CrashDataType;
import com.tencent.qapmsdk.crash.model.CrashReport;
import com.tencent.qapmsdk.crash.record.CrashRecord;
import com.tencent.qapmsdk.crash.util.ExtraFileUtil;

import java.util.List;

/**
 * custom data collector
 */
public final class CustomDataCollector extends BaseCollector {

    public CustomDataCollector() {
        // Handles only CUSTOM_DATA, so the inherited gate runs it only when the scope includes
        // that type.
        super(CrashDataType.CUSTOM_DATA);
    }

    @NonNull
    @Override
    public Priority getPriority() {
        return Priority.LAST;
    }

    @Override
    public void collectData(@NonNull CrashDataType dataType,
                            @NonNull Context appContext,
                            @NonNull CollectionScope scope,
                            @NonNull CrashRecord record) {

        CrashReport report = record.report();
        // This assignment always happens, even with a null result, and replaces any earlier
        // extraFiles value.
        report.extraFiles = getExtraFiles(report.type);
        attachCustomFields(report);
    }

    private void attachCustomFields(CrashReport report) {
        // If there is no listener or the stack entries are null or empty, the custom fields keep
        // whatever values they already had.
        if (CustomListeners.customFieldListener != null && report.stackEntries != null &&
            report.stackEntries.size() != 0) {
            // Uses only the first entry. For Java crashes, that is the one StackTraceCollector
            // built from the top-level throwable.
            CrashReport.StackEntry stackEntry = report.stackEntries.get(0);
            IssueDetails details = new IssueDetails(report.type, report.processName,
                                                    stackEntry.thread.stackLines);
            CustomMeta meta = CustomListeners.customFieldListener.onCustomFieldSet(details);
            // The returned meta is dereferenced directly. A null return would raise
            // NullPointerException, which collect rewraps.
            report.customField1 = meta.getFirstCustomField();
            report.customField2 = meta.getSecondCustomField();
        }
    }

    private static List<String> getExtraFiles(int type) {
        IExtraDataListener listener = CustomListeners.extraDataListener;
        if (listener == null) {
            Logger.INSTANCE.i("QAPM_crash_CustomDataCollector", "don't need extra file");
            // With no listener, extraFiles ends up null rather than an empty list.
            return null;
        }
        List<String> extraFiles = null;
        // Crash and native-crash reports share one handler and ANR reports use another. Any other
        // type code leaves the result null.
        if (type == PerfConfig.CRASH.code || type == PerfConfig.NATIVE_CRASH.code) {
            extraFiles = CustomListeners.extraDataListener.onCrashExtraFileHandler();
        } else if (type == PerfConfig.ANR.code) {
            extraFiles = CustomListeners.extraDataListener.onAnrExtraFileHandler();
        }
        // Only a non-null list is passed through ExtraFileUtil.filter.
        return extraFiles != null ? ExtraFileUtil.filter(extraFiles) : null;
    }
}
