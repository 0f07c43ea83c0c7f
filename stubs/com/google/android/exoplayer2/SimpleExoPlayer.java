// Stand-in for ExoPlayer's player (com.google.android.exoplayer2; not served by Maven Central): a plain player over
// android.media.MediaPlayer with the members the code calls, reporting ExoPlayer's states to its listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Context context;
    private final List<Player.Listener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private MediaItem mediaItem;
    private SurfaceHolder surfaceHolder;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean prepared;

    private SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The factory is ignored; ExoPlayer builds its media sources with it.
         */
        public Builder setMediaSourceFactory(DefaultMediaSourceFactory factory) {
            return this;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public void setMediaItem(MediaItem item) {
        mediaItem = item;
    }

    public void prepare() {
        if (mediaItem == null) {
            return;
        }
        releaseMediaPlayer();
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(p -> {
            prepared = true;
            setLoading(false);
            setState(STATE_READY);
            if (playWhenReady) {
                play();
            }
        });
        mp.setOnCompletionListener(p -> {
            setPlaying(false);
            setState(STATE_ENDED);
        });
        mp.setOnErrorListener((p, what, extra) -> {
            setLoading(false);
            setState(STATE_IDLE);
            return true;
        });
        try {
            mp.setDataSource(context, mediaItem.uri);
            if (surfaceHolder != null) {
                mp.setDisplay(surfaceHolder);
            }
            setLoading(true);
            setState(STATE_BUFFERING);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            setState(STATE_IDLE);
        }
    }

    public void play() {
        playWhenReady = true;
        if (prepared && mediaPlayer != null) {
            // Playing after the end restarts from 0 here; ExoPlayer stays in STATE_ENDED until a
            // seek.
            if (playbackState == STATE_ENDED) {
                mediaPlayer.seekTo(0);
                setState(STATE_READY);
            }
            mediaPlayer.start();
            setPlaying(true);
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setPlaying(false);
        }
    }

    public void seekTo(long positionMs) {
        // A seek before preparation is dropped here; ExoPlayer keeps it and starts from that
        // position once prepared.
        if (prepared && mediaPlayer != null) {
            mediaPlayer.seekTo((int) positionMs);
            if (playbackState == STATE_ENDED) {
                setState(STATE_READY);
            }
        }
    }

    /** Plays once prepared when true; pauses when false. */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady) {
            play();
        } else {
            pause();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** The player holds one media item, so its window is always 0. */
    public int getCurrentWindowIndex() {
        return 0;
    }

    /**
     * windowIndex is ignored; ExoPlayer seeks to that window.
     */
    public void seekTo(int windowIndex, long positionMs) {
        seekTo(positionMs);
    }

    public long getCurrentPosition() {
        return prepared && mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void stop() {
        playWhenReady = false;
        if (prepared && mediaPlayer != null) {
            mediaPlayer.stop();
            setPlaying(false);
        }
        prepared = false;
        setState(STATE_IDLE);
    }

    public void release() {
        releaseMediaPlayer();
        listeners.clear();
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void setState(int state) {
        if (state != playbackState) {
            playbackState = state;
            for (Player.Listener l : listeners) {
                l.onPlaybackStateChanged(state);
            }
        }
    }

    private void setLoading(boolean loading) {
        for (Player.Listener l : listeners) {
            l.onIsLoadingChanged(loading);
        }
    }

    private void setPlaying(boolean playing) {
        for (Player.Listener l : listeners) {
            l.onIsPlayingChanged(playing);
        }
    }
}
