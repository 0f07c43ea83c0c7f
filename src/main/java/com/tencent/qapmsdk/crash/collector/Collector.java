/*
 * The contract for a crash-data collector. collect fills a CrashRecord for a given
 * CollectionScope, and getPriority reports where the collector ranks.
 */
package com.tencent.qapmsdk.crash.collector;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qapmsdk.crash.config.CollectionScope;
import com.tencent.qapmsdk.crash.record.CrashRecord;

public interface Collector {

    void collect(@NonNull Context context,
                 @NonNull CollectionScope scope,
                 @NonNull CrashRecord record);

    @NonNull
    Priority getPriority();

    /**
     * Five ranks, FIRST through LAST, each paired with an order value from 1 to 5.
     */
    enum Priority {
        FIRST(1),
        EARLY(2),
        NORMAL(3),
        LATE(4),
        LAST(5);

        Priority(int order) {
        }
    }
}
