/*
 * Holds the tracing settings, with defaults of scale 1.0, thresholdMs 200, timeoutMs 3000 and
 * stackDepth 52; copyFrom overwrites all four from another instance and does nothing when given
 * null.
 */
package stack.provider;

public final class TraceParams {
    public float scale;
    public long stackDepth;
    public long thresholdMs;
    public long timeoutMs;

    public TraceParams() {
        scale = 1.0F;
        thresholdMs = 200L;
        timeoutMs = 3000L;
        stackDepth = 52L;
    }

    public final void copyFrom(TraceParams traceParams) {
        if (traceParams == null) {
            return;
        } else {
            scale = traceParams.scale;
            thresholdMs = traceParams.thresholdMs;
            timeoutMs = traceParams.timeoutMs;
            stackDepth = traceParams.stackDepth;
            return;
        }
    }

    /**
     * Prints in the order scale, thresholdMs, stackDepth, timeoutMs, so the defaults print as
     * [1.0,200,52,3000].
     */
    public final String toString() {
        StringBuilder stringbuilder = new StringBuilder("[");
        stringbuilder.append(scale).append(",");
        stringbuilder.append(thresholdMs).append(",");
        stringbuilder.append(stackDepth).append(",");
        stringbuilder.append(timeoutMs).append("]");
        return stringbuilder.toString();
    }
}
