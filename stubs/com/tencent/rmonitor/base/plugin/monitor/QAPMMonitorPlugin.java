// Stand-in for the RMonitor performance SDK (com.tencent.rmonitor): plain stand-in that monitors and sends nothing.
// Its plugin base; b holds the plugin's config.
package com.tencent.rmonitor.base.plugin.monitor;

public abstract class QAPMMonitorPlugin {
    public Object b;

    public abstract void start();

    public abstract void stop();
}
