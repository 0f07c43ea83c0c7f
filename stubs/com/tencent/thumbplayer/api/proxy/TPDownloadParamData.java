// Stand-in for the ThumbPlayer SDK's download parameter (com.tencent.thumbplayer).
package com.tencent.thumbplayer.api.proxy;

public class TPDownloadParamData {
    public final int dlType;
    public String url;

    public TPDownloadParamData(int dlType) {
        this.dlType = dlType;
    }
}
