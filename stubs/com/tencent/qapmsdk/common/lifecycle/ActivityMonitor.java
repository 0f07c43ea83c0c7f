// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// Keeps the added listeners; it is fed by no lifecycle registration here.
package com.tencent.qapmsdk.common.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityMonitor {
    public static final ActivityMonitor instance = new ActivityMonitor();
    private final List<ActivityCallbacks> listeners = new CopyOnWriteArrayList<>();

    private ActivityMonitor() {
    }

    public void addListener(ActivityCallbacks listener) {
        listeners.add(listener);
    }
}
