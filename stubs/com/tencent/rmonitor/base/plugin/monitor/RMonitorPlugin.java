// Stand-in for the RMonitor performance SDK (com.tencent.rmonitor): plain stand-in that monitors and sends nothing.
package com.tencent.rmonitor.base.plugin.monitor;

public abstract class RMonitorPlugin extends QAPMMonitorPlugin {
    private boolean started;
    private boolean resumed;

    public abstract String getPluginName();

    public void pause() {
        resumed = false;
    }

    public void resume() {
        resumed = true;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isCollectEnabled() {
        return false;
    }

    /** Tells the plugin listeners how a start went (0 started); there are none here. */
    protected void notifyPluginStartedEvent(int code, String message) {
        started = code == 0;
    }
}
