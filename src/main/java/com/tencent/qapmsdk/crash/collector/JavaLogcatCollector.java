/*
 * Adds recent logcat text to a crash report and, for ANRs, copies the CPU message carried in the
 * record's extra info. It runs at FIRST priority under JAVA_LOGCAT. collectData returns early for
 * any other type or for a record without a report.
 */
package com.tencent.qapmsdk.crash.collector;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qapmsdk.common.logcat.LogcatReader;
import com.tencent.qapmsdk.crash.config.CollectionScope;
import com.tencent.qapmsdk.crash.config.CrashDataType;
import com.tencent.qapmsdk.crash.model.CrashReport;
import com.tencent.qapmsdk.crash.record.CrashRecord;

import java.io.IOException;
import java.util.Map;

/**
 * java and logcat data collector
 */
public final class JavaLogcatCollector extends BaseCollector {

    public JavaLogcatCollector() {
        super(CrashDataType.JAVA_LOGCAT);
    }

    @NonNull
    @Override
    public Priority getPriority() {
        return Priority.FIRST;
    }

    @Override
    public boolean shouldCollect(@NonNull Context appContext,
                                 @NonNull CollectionScope scope,
                                 @NonNull CrashDataType dataType,
                                 @NonNull CrashRecord record) {
        return super.shouldCollect(appContext, scope, dataType, record);
    }

    @Override
    public void collectData(@NonNull CrashDataType dataType,
                            @NonNull Context appContext,
                            @NonNull CollectionScope scope,
                            @NonNull CrashRecord record) throws IOException {
        if (dataType != CrashDataType.JAVA_LOGCAT) {
            return;
        }

        // With no report there is nowhere to write, so the record is left untouched.
        if (record.report() == null) {
            return;
        }

        // Logcat is read before the ANR message. An IOException here skips setAnrCpuMsg, and
        // collect rewraps the exception.
        appendLogcat(record.report());

        if (record.isAnr()) {
            setAnrCpuMsg(record.report(), record.extraInfo());
        }
    }

    private void setAnrCpuMsg(CrashReport report, Map<String, String> extra) {
        // A missing or empty value leaves anrCpuMsg unchanged.
        String anrCpuMsg = extra.get("ANR_CPU_MSG");
        if (TextUtils.isEmpty(anrCpuMsg)) {
            return;
        }
        report.anrCpuMsg = anrCpuMsg;
    }

    private void appendLogcat(CrashReport report) throws IOException {
        // The text returned is added as a single element of logcatLines, not split into lines.
        String logcat = LogcatReader.read(1).text();
        if (TextUtils.isEmpty(logcat)) {
            return;
        }

        // A null list is not created here, so the text is dropped.
        if (report.logcatLines == null) {
            return;
        }

        report.logcatLines.add(logcat);
    }
}
