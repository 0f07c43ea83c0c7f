// Stand-in for the QAPM performance SDK's Athena event recorder (com.tencent.qapmsdk.athena): plain stand-in that keeps and sends nothing.
package com.tencent.qapmsdk.athena.eventcon.model;

import java.util.Map;
import java.util.UUID;

public class EventRecord {
    private final String eventId = UUID.randomUUID().toString();
    public final String eventName;
    public int value;
    public long time;
    public String label;
    public String state;
    public String category;
    public Map<String, String> tags;
    public Map<String, Long> values;

    public EventRecord(String eventName) {
        this.eventName = eventName;
    }

    public String getEventId() {
        return eventId;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }

    public void setValues(Map<String, Long> values) {
        this.values = values;
    }
}
