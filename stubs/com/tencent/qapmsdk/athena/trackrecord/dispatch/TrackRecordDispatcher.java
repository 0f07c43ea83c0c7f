// Stand-in for the QAPM performance SDK's Athena event recorder (com.tencent.qapmsdk.athena): plain stand-in that keeps and sends nothing.
package com.tencent.qapmsdk.athena.trackrecord.dispatch;

public final class TrackRecordDispatcher {
    private static final TrackRecordDispatcher INSTANCE = new TrackRecordDispatcher();

    public static TrackRecordDispatcher getInstance() {
        return INSTANCE;
    }

    /** Sends the tracked records: nothing is sent. */
    public void flush() {
    }
}
