// Stand-in for the ThumbPlayer SDK's subtitle style (com.tencent.thumbplayer).
package com.tencent.thumbplayer.api;

public class TPSubtitleRenderModel {
    public int canvasWidth;
    public int canvasHeight;
    public long paramFlags;
    public long paramPriorityFlags;
    public int fontColor;
    public int fontStyleFlags;
    public float fontScale;
    public float verticalMargin;
}
