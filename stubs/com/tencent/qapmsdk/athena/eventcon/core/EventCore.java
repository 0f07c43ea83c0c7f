// Stand-in for the QAPM performance SDK's Athena event recorder (com.tencent.qapmsdk.athena): plain stand-in that keeps and sends nothing.
package com.tencent.qapmsdk.athena.eventcon.core;

import com.tencent.qapmsdk.athena.eventcon.enums.EventOption;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class EventCore {
    private static final EventCore INSTANCE = new EventCore();
    private final Map<EventOption, Object> options = new EnumMap<>(EventOption.class);
    private final Set<String> buckets = new HashSet<>();

    public static EventCore getInstance() {
        return INSTANCE;
    }

    public void init(EventCallback callback, EventConfig config) {
    }

    public synchronized void setOption(EventOption option, Object value) {
        options.put(option, value);
    }

    public synchronized void addBucket(String token) {
        buckets.add(token);
    }

    public synchronized void removeBucket(String token) {
        buckets.remove(token);
    }

    public synchronized void removeAllBuckets() {
        buckets.clear();
    }

    /** Uploads the pending events: nothing is sent. */
    public void flush() {
    }
}
