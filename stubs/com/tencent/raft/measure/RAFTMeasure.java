// Stand-in for the RAFT measuring SDK (com.tencent.raft): plain stand-in that measures and sends nothing.
package com.tencent.raft.measure;

import android.content.Context;

public final class RAFTMeasure {
    private RAFTMeasure() {
    }

    public static void enableCrashMonitor(Context context, Object componentInfo) {
    }
}
