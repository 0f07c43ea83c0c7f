// Stand-in for ExoPlayer's player view (com.google.android.exoplayer2.ui): a SurfaceView for the video and, where the
// app defines the layout exo_player_control_view (as apps do to restyle ExoPlayer's controls), that control layout.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {
    private final SurfaceView surfaceView;
    private SimpleExoPlayer player;
    private android.view.View controlView;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int controls = getResources().getIdentifier("exo_player_control_view", "layout", context.getPackageName());
        if (controls != 0) {
            controlView = LayoutInflater.from(context).inflate(controls, this, false);
            addView(controlView);
        }
    }

    /** Shows the control layout, where there is one. */
    public void showController() {
        if (controlView != null) {
            controlView.setVisibility(VISIBLE);
        }
    }

    public void hideController() {
        if (controlView != null) {
            controlView.setVisibility(GONE);
        }
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(SimpleExoPlayer player) {
        if (this.player != null) {
            this.player.setVideoSurfaceHolder(null);
        }
        this.player = player;
        if (player != null) {
            player.setVideoSurfaceHolder(surfaceView.getHolder());
        }
    }
}
