/*
 * The shared base for crash-data collectors. Each subclass declares one or more CrashDataType
 * values, and collect walks them in declared order. For each type it asks shouldCollect (by
 * default: is the type in the scope?) and then calls the subclass's collectData. An exception for
 * one type is rethrown as a checked Exception that names the type, via Lombok's SneakyThrows. That
 * ends the loop, so later types go uncollected.
 */
package com.tencent.qapmsdk.crash.collector;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qapmsdk.crash.config.CollectionScope;
import com.tencent.qapmsdk.crash.config.CrashDataType;
import com.tencent.qapmsdk.crash.record.CrashRecord;

import java.io.IOException;

import lombok.SneakyThrows;

abstract class BaseCollector implements Collector {

    /**
     * The first constructor argument sits at index 0 and the rest follow in the order given. For
     * example, (THREAD_DETAILS, THREAD_ALL) yields a two-element array.
     */
    private final CrashDataType[] collectors;

    public BaseCollector(@NonNull CrashDataType declaredCollector, @NonNull CrashDataType... otherCollectors) {
        this.collectors = new CrashDataType[otherCollectors.length + 1];
        this.collectors[0] = declaredCollector;
        if (otherCollectors.length > 0) {
            System.arraycopy(otherCollectors, 0, this.collectors, 1, otherCollectors.length);
        }
    }

    @SneakyThrows
    @Override
    public final void collect(@NonNull Context appContext,
                              @NonNull CollectionScope scope,
                              @NonNull CrashRecord record) {
        for (CrashDataType dataType : this.collectors) {
            try {
                if (this.shouldCollect(appContext, scope, dataType, record)) {
                    this.collectData(dataType, appContext, scope, record);
                }
            } catch (Exception e) {
                // Keeps the original exception as the cause and prefixes its message with the data
                // type's name.
                throw new Exception("Error while retrieving " + dataType.name() + " data:" + e.getMessage(), e);
            }
        }
    }

    public boolean shouldCollect(@NonNull Context appContext,
                                 @NonNull CollectionScope scope,
                                 @NonNull CrashDataType dataType,
                                 @NonNull CrashRecord record) {
        // The default gate. Subclasses override it to widen or narrow which types are collected.
        return scope.types().contains(dataType);
    }

    public abstract void collectData(@NonNull CrashDataType dataType,
                                     @NonNull Context appContext,
                                     @NonNull CollectionScope scope,
                                     @NonNull CrashRecord record) throws IOException;
}
