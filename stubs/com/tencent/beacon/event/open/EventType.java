// Stand-in for the Beacon analytics SDK's event kinds (com.tencent.beacon).
package com.tencent.beacon.event.open;

public enum EventType {
    NORMAL, REALTIME
}
