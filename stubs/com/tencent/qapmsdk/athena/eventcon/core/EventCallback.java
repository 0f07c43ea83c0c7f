// Stand-in for the QAPM performance SDK's Athena event recorder (com.tencent.qapmsdk.athena): plain stand-in that keeps and sends nothing.
package com.tencent.qapmsdk.athena.eventcon.core;

public interface EventCallback {
    String getDeviceId();
}
