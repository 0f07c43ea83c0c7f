// Stand-in for the QAPM performance SDK's Athena event recorder (com.tencent.qapmsdk.athena): plain stand-in that keeps and sends nothing.
package com.tencent.qapmsdk.athena.trackrecord.core;

public interface RecordCallback {
    void onRecorded(String eventId);
}
