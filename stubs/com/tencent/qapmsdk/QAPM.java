// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// Its public entry: keeps the properties the code sets; starts no monitoring.
package com.tencent.qapmsdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class QAPM {
    public static final long ModeStable = 1L;
    public static final int LevelInfo = 3;
    private static final Map<Integer, Object> PROPERTIES = new ConcurrentHashMap<>();

    private QAPM() {
    }

    public static boolean setProperty(int key, Object value) {
        if (value == null) {
            PROPERTIES.remove(key);
        } else {
            PROPERTIES.put(key, value);
        }
        return true;
    }

    public static void beginScene(String sceneName, long mode) {
    }

    public static void endScene(String sceneName, long mode) {
    }
}
