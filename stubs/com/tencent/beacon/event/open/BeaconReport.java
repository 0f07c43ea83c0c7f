// Stand-in for the Beacon analytics SDK (com.tencent.beacon): keeps its settings and sends nothing; every report
// answers that it was not sent.
package com.tencent.beacon.event.open;

import android.content.Context;

public final class BeaconReport {
    /** Error code of a report that was not sent. */
    public static final int ERROR_NOT_SENT = 101;
    private static final BeaconReport INSTANCE = new BeaconReport();

    private String appVersion;
    private String channelID;
    private String userID;
    private boolean logAble;
    private boolean collectProcessInfo;

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setLogAble(boolean logAble) {
        this.logAble = logAble;
    }

    public void setCollectProcessInfo(boolean collect) {
        this.collectProcessInfo = collect;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setUserID(String appKey, String userID) {
        this.userID = userID;
    }

    public void start(Context context, String appKey, BeaconConfig config) {
    }

    public EventResult report(BeaconEvent event) {
        return new EventResult(ERROR_NOT_SENT, -1, "analytics are not sent");
    }
}
