// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.base.meta;

public class DropFrameResultMeta {
    public String scene = "";
    /** Counts of dropped-frame runs in four length bands. */
    public long[] dropIntervals = new long[4];
    /** Measured time in nanoseconds. */
    public long duration;
}
