// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.base.breadcrumbreflect;

import java.util.Map;

public class AthenaInfo {
    private final String label;
    private final int value;
    private final int time;
    private final String state;
    private final Map<String, Long> values;
    private final Map<String, String> tags;
    private final boolean realTime;
    private final boolean canUpload;

    public AthenaInfo(String label, int value, int time, String state, Map<String, Long> values,
                      Map<String, String> tags, boolean realTime, boolean canUpload) {
        this.label = label;
        this.value = value;
        this.time = time;
        this.state = state;
        this.values = values;
        this.tags = tags;
        this.realTime = realTime;
        this.canUpload = canUpload;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }

    public int getTime() {
        return time;
    }

    public String getState() {
        return state;
    }

    public Map<String, Long> getValues() {
        return values;
    }

    public Map<String, String> getTags() {
        return tags;
    }

    public boolean isRealTime() {
        return realTime;
    }

    public boolean getCanUpload() {
        return canUpload;
    }
}
