// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.common.util;

public class InspectUUID {
    public String uuid;
    public String className;
}
