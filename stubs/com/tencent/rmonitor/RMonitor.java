// Stand-in for the RMonitor performance SDK (com.tencent.rmonitor): plain stand-in that monitors and sends nothing.
// Keeps the properties the code sets; starts no monitor.
package com.tencent.rmonitor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RMonitor {
    private static final Map<Integer, Object> PROPERTIES = new ConcurrentHashMap<>();

    private RMonitor() {
    }

    public static boolean setProperty(int key, Object value) {
        if (value == null) {
            PROPERTIES.remove(key);
        } else {
            PROPERTIES.put(key, value);
        }
        return true;
    }

    public static void startMonitors(List<String> monitors) {
    }
}
