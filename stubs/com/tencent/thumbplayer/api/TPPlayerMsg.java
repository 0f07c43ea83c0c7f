// Stand-in for the ThumbPlayer SDK's info messages (com.tencent.thumbplayer).
package com.tencent.thumbplayer.api;

public final class TPPlayerMsg {
    private TPPlayerMsg() {
    }

    public static class TPDownLoadProgressInfo {
        public int downloadSpeedKBps;
        public long currentDownloadSize;
        public long totalFileSize;
        public long playableDurationMS;
        public String extraInfo;
    }
}
