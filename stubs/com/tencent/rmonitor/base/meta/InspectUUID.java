// Stand-in for the RMonitor performance SDK (com.tencent.rmonitor): plain stand-in that monitors and sends nothing.
package com.tencent.rmonitor.base.meta;

public class InspectUUID {
    public String uuid;
    public String className;
}
