// Stand-in for the ThumbPlayer SDK's player API (com.tencent.thumbplayer); states: 1 idle, 2 initialized, 3 preparing,
// 4 prepared, 5 started, 6 paused, 7 complete, 8 stopped, 9 error, 10 released.
package com.tencent.thumbplayer.api;

import android.view.Surface;

public interface ITPPlayer {
    void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener);

    void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener);

    void setOnPlayerStateChangeListener(ITPPlayerListener.IOnStateChangeListener listener);

    void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener);

    void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener);

    void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener listener);

    void setSurface(Surface surface);

    void setPlayerOptionalParam(TPOptionalParam param);

    void setVideoInfo(TPVideoInfo videoInfo);

    void setDataSource(String url);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(int positionMs, int mode);

    void setPlaySpeedRatio(float ratio);

    int getCurrentState();

    long getCurrentPositionMs();

    long getDurationMs();

    long getPlayableDurationMs();

    int getVideoWidth();

    int getVideoHeight();

    /** A property of the playing media by its id, such as 206 for the frame rate; 0 where the player does not know it. */
    long getPropertyLong(int id);
}
