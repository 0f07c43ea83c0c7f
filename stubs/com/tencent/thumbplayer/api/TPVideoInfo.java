// Stand-in for the ThumbPlayer SDK's video info (com.tencent.thumbplayer).
package com.tencent.thumbplayer.api;

import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;

public class TPVideoInfo {
    public final String fileId;
    public final TPDownloadParamData downloadParam;

    private TPVideoInfo(Builder builder) {
        fileId = builder.fileId;
        downloadParam = builder.downloadParam;
    }

    public static class Builder {
        private String fileId;
        private TPDownloadParamData downloadParam;

        public Builder fileId(String fileId) {
            this.fileId = fileId;
            return this;
        }

        public Builder downloadParam(TPDownloadParamData downloadParam) {
            this.downloadParam = downloadParam;
            return this;
        }

        public TPVideoInfo build() {
            return new TPVideoInfo(this);
        }
    }
}
