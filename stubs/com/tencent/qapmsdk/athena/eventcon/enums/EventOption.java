// Stand-in for the QAPM performance SDK's Athena event recorder (com.tencent.qapmsdk.athena): plain stand-in that keeps and sends nothing.
package com.tencent.qapmsdk.athena.eventcon.enums;

public enum EventOption {
    FLAG, UPLOAD_STRATEGY, UPLOAD_REALTIME_PERIOD, UPLOAD_CRON_PERIOD, APP_CHANNEL_INSTALL, APP_CHANNEL_OPEN
}
