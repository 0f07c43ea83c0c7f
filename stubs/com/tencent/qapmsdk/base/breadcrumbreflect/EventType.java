// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.base.breadcrumbreflect;

public enum EventType {
    EVENT_FOREGROUND, EVENT_BACKGROUND, EVENT_LAUNCH_PERF, EVENT_PAGE_PERF
}
