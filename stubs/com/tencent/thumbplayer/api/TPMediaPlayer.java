// Stand-in for the ThumbPlayer SDK's player (com.tencent.thumbplayer): a plain player over android.media.MediaPlayer
// that reports ThumbPlayer's states and info codes (106 first frame, 200/201 buffering start/end).
package com.tencent.thumbplayer.api;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;

final class TPMediaPlayer implements ITPPlayer {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private int state = 1;
    private int bufferPercent;
    private float speed = 1f;
    private ITPPlayerListener.IOnPreparedListener preparedListener;
    private ITPPlayerListener.IOnCompletionListener completionListener;
    private ITPPlayerListener.IOnStateChangeListener stateChangeListener;
    private ITPPlayerListener.IOnErrorListener errorListener;
    private ITPPlayerListener.IOnInfoListener infoListener;
    private ITPPlayerListener.IOnSeekCompleteListener seekCompleteListener;
    private ITPPlayerListener.IOnVideoSizeChangedListener videoSizeChangedListener;

    TPMediaPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> {
            setState(4);
            if (preparedListener != null) preparedListener.onPrepared(this);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            setState(7);
            if (completionListener != null) completionListener.onCompletion(this);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setState(9);
            if (errorListener != null) errorListener.onError(this, what, extra, 0, 0);
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            int code = what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START ? 106
                    : what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? 200
                    : what == MediaPlayer.MEDIA_INFO_BUFFERING_END ? 201 : what;
            if (infoListener != null) infoListener.onInfo(this, code, extra, 0, null);
            return true;
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(this);
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (videoSizeChangedListener != null) videoSizeChangedListener.onVideoSizeChanged(this, width, height);
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
    }

    private void setState(int newState) {
        int old = state;
        state = newState;
        if (stateChangeListener != null && old != newState) stateChangeListener.onStateChange(old, newState);
    }

    private boolean hasMedia() {
        return state >= 4 && state <= 7;
    }

    @Override
    public void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnPlayerStateChangeListener(ITPPlayerListener.IOnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    @Override
    public void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setPlayerOptionalParam(TPOptionalParam param) {
        // the tuning options of the original player have no MediaPlayer counterpart
    }

    @Override
    public void setVideoInfo(TPVideoInfo videoInfo) {
    }

    @Override
    public void setDataSource(String url) {
        try {
            mediaPlayer.setDataSource(url);
            bufferPercent = url.startsWith("http://") || url.startsWith("https://") ? 0 : 100;
            setState(2);
        } catch (IOException | RuntimeException e) {
            setState(9);
            if (errorListener != null) errorListener.onError(this, 1, -1, 0, 0);
        }
    }

    @Override
    public void prepareAsync() {
        if (state != 2 && state != 8) return;
        setState(3);
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mediaPlayer.start();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && speed != 1f) {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        }
        setState(5);
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
        setState(6);
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
        setState(8);
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
        bufferPercent = 0;
        setState(1);
    }

    @Override
    public void release() {
        mediaPlayer.release();
        setState(10);
    }

    @Override
    public void seekTo(int positionMs, int mode) {
        // The mode is ignored: MediaPlayer.seekTo(int) on Android 8.0 and later seeks to the
        // previous sync frame, while ThumbPlayer picks the seek accuracy by mode.
        mediaPlayer.seekTo(positionMs);
    }

    @Override
    public void setPlaySpeedRatio(float ratio) {
        speed = ratio;
        if (state == 5 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(ratio));
        }
    }

    @Override
    public int getCurrentState() {
        return state;
    }

    @Override
    public long getCurrentPositionMs() {
        return hasMedia() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDurationMs() {
        return hasMedia() ? Math.max(0, mediaPlayer.getDuration()) : 0;
    }

    @Override
    public long getPlayableDurationMs() {
        return Math.max(getCurrentPositionMs(), getDurationMs() * bufferPercent / 100);
    }

    @Override
    public int getVideoWidth() {
        return hasMedia() ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return hasMedia() ? mediaPlayer.getVideoHeight() : 0;
    }

    /** MediaPlayer reports no frame rate or other stream properties, so every id answers 0. */
    @Override
    public long getPropertyLong(int id) {
        return 0;
    }
}
