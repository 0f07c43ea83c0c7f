/*
 * Fills general report fields. It marks the report as background when the app was last seen there.
 * It attaches resource info fetched by reflection from a resource monitor class. For out-of-memory
 * reports, it sets a heap-dump path built from the root path and the report timestamp. The
 * foreground state comes from a listener that the constructor registers with ActivityMonitor, so
 * each instance adds its own listener.
 */
package com.tencent.qapmsdk.crash.collector;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qapmsdk.common.lifecycle.ActivityCallbacks;
import com.tencent.qapmsdk.common.lifecycle.ActivityMonitor;
import com.tencent.qapmsdk.common.logger.Logger;
import com.tencent.qapmsdk.common.util.FileUtil;
import com.tencent.qapmsdk.crash.config.CollectionScope;
import com.tencent.qapmsdk.crash.config.CrashDataType;
import com.tencent.qapmsdk.crash.model.CrashReport;
import com.tencent.qapmsdk.crash.record.CrashRecord;

import org.json.JSONArray;

import java.lang.reflect.Method;

public class NormalDataCollector extends BaseCollector {

    /**
     * Volatile because lifecycle callbacks write it while collection may read it on another
     * thread. It starts true, so a crash before any callback counts as foreground.
     */
    private volatile boolean foreground = true;

    public NormalDataCollector() {
        super(CrashDataType.NORMAL_DATA);

        // add activity LifecycleCallback
        ActivityMonitor.instance.addListener(new ActivityCallbacks() {
            @Override
            public void onCreate(@NonNull Activity activity) {
            }

            @Override
            public void onResume(@NonNull Activity activity) {
            }

            @Override
            public void onForeground(@NonNull Activity activity) {
                foreground = true;
            }

            @Override
            public void onBackground(@NonNull Activity activity) {
                foreground = false;
            }

            @Override
            public void onStop(@NonNull Activity activity) {
            }

            @Override
            public void onDestroy(@NonNull Activity activity) {
            }
        });
    }

    @NonNull
    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    public void collectData(@NonNull CrashDataType dataType,
                            @NonNull Context appContext,
                            @NonNull CollectionScope scope,
                            @NonNull CrashRecord record) {
        if (dataType != CrashDataType.NORMAL_DATA) {
            // Any type other than NORMAL_DATA throws, and collect rewraps the exception with the
            // type name.
            throw new IllegalArgumentException();
        }

        CrashReport report = record.report();
        if (!this.foreground) {
            // State is written only for background. Otherwise the report keeps whatever state it
            // already had.
            report.state = "background";
        }

        // set resource info
        report.resourceInfo = fetchResourceInfo();
        // isOutOfMemory is set by StackTraceCollector, so this branch is taken only if that
        // collector has already run on this report.
        if (report.isOutOfMemory) {
            // For example, root "/r" and timestamp 1700 give "/r/crash/dump_crash_1700.hprof".
            report.dumpPath = FileUtil.getRootPath() + "/crash/dump_crash_" + report.timestamp + ".hprof";
            report.setDumpPath(report.dumpPath);
        }
    }

    // get resource info from resource monitor
    private static JSONArray fetchResourceInfo() {
        try {
            // Looking the class up by name means it need not be present when this module compiles.
            // If it is absent at runtime, the lookup throws into the catch below.
            Class clz = Class.forName("com.tencent.qapmsdk.resource.ResourceMonitor");
            Method getResourceInfoMethod = clz.getDeclaredMethod("getResourceInfo");
            Method getInstanceMethod = clz.getDeclaredMethod("getInstance");
            Object instance = getInstanceMethod.invoke(null);
            return (JSONArray) getResourceInfoMethod.invoke(instance);
        } catch (Exception e) {
            Logger.INSTANCE.exception("QAPM_crash_NormalDataCollector", "get resource error, ", e);
            // Any failure (missing class or method, invocation error, or a non-JSONArray result)
            // is logged and becomes an empty array.
            return new JSONArray();
        }
    }
}
