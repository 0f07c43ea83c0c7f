// Stand-in for the QAPM performance SDK's Athena event recorder (com.tencent.qapmsdk.athena): plain stand-in that keeps and sends nothing.
// Records are handed back to the callback as recorded and kept nowhere.
package com.tencent.qapmsdk.athena.trackrecord.core;

import android.content.Context;

import com.tencent.qapmsdk.athena.eventcon.model.EventRecord;

public final class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();
    private RecordCallback callback;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, RecordConfig config, RecordCallback callback) {
        this.callback = callback;
    }

    public void record(EventRecord record, boolean realTime) {
        if (callback != null) {
            callback.onRecorded(record.getEventId());
        }
    }
}
