/*
 * Hosts an ExoPlayer video view inflated from a layout, wires its click handlers and ties playback
 * to Android audio focus. The expected order is to construct the view, call the suspend
 * initialize() to build the player and focus request, load a video with setMediaUri, start it
 * through requestAudioFocus, and tear it down with releasePlayer. requestAudioFocus and
 * onAudioFocusChange share the focus flags, and lock guards their writes. The nested
 * PlayerEventListener toggles the loading bar, cover image and screen-on flag. When playback ends,
 * it fades the cover back in and rewinds the video.
 */
package com.tencent.dcloud.common.widget.preview.gallery

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.Configuration
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.PlayerView

import com.tencent.cofile.R

import app.dialog.setGone
import app.dialog.setGoneIf
import app.dialog.setVisibleIf

import app.preview2.PlayerClickListener
import app.preview2.SharedCallFactory

import app.ui.clicks.ClickDispatcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Video player view based on ExoPlayer that also handles audio focus.
 */
class SMHVideoPlayer @JvmOverloads constructor(
    context: Context,
) : ConstraintLayout(context), AudioManager.OnAudioFocusChangeListener {
    /**
     * Assigned in init from the inflated layout. It later receives the ExoPlayer in initialize,
     * and the event listener toggles its keepScreenOn.
     */
    lateinit var playerView: PlayerView


    var uri: Uri? = null

    /**
     * Null until initialize runs and again after releasePlayer. Every use goes through a safe
     * call, so the player methods do nothing while it is null.
     */
    var exoPlayer: SimpleExoPlayer? = null

    /**
     * Assigned from outside. The event listener hides it at STATE_READY and fades it back in when
     * playback ends.
     */
    var coverImage: ImageView? = null

    var loadingBar: ContentLoadingProgressBar? = null

    private lateinit var exoFullScreenView: ImageButton

    private var audioManager: AudioManager? = null

    private var focusRequest: AudioFocusRequest? = null

    /**
     * Set on a transient loss. Together with wasPermanentLoss, it decides whether a later
     * AUDIOFOCUS_GAIN resumes playback.
     */
    private var wasTransientLoss = false

    private var playbackAllowed = false

    // also set while a delayed focus grant is pending
    private var wasPermanentLoss = false

    /**
     * Guards the focus flags, which requestAudioFocus and the audio focus callback both write.
     */
    private val lock = Any()

    /**
     * Read only in the AUDIOFOCUS_GAIN branch, where it gates resuming playback.
     */
    var front = false

    var videoPlayerListener: VideoPlayerListener? = null
        private set

    companion object {
        const val DEFAULT_VALUE = 0
    }

    var stateData = StateData()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_player, this, true).let { v ->
            playerView = v.findViewById(R.id.player_view)
            playerView.let {
                it.setOnClickListener(PlayerClickListener(this@SMHVideoPlayer, 0))
                it.findViewById<ImageButton>(R.id.exo_play)
                    .setOnClickListener(ClickDispatcher(this@SMHVideoPlayer, 19))
            }

            exoFullScreenView = v.findViewById(R.id.exo_fullscreen)
            exoFullScreenView.let {
                // Any orientation other than portrait or landscape leaves the button's selected
                // state unchanged.
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    it.isSelected = false
                } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    it.isSelected = true
                }
                it.setOnClickListener(PlayerClickListener(this@SMHVideoPlayer, 1))
            }

        }
    }

    /**
     * Creates the player on the IO dispatcher and prepares the audio focus request.
     */
    suspend fun initialize() {
        // Makes repeated calls harmless until releasePlayer clears the player.
        if (exoPlayer != null)
            return
        // Only the build runs on IO. After withContext returns, the remaining lines run on the
        // caller's context, and they touch the view.
        withContext(Dispatchers.IO) {
            val factory = DefaultMediaSourceFactory(
                OkHttpDataSource.Factory(SharedCallFactory.instance)
            )
            exoPlayer = SimpleExoPlayer.Builder(context)
                .setMediaSourceFactory(factory)
                .build()
        }
        playerView.player = exoPlayer
        exoPlayer?.addListener(PlayerEventListener(this))
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Below Android O, focusRequest stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest =
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).run {
                    //设置音频焦点的属性，这里的属性是音频流类型以及音频内容类型
                    setAudioAttributes(AudioAttributes.Builder().run {
                        setUsage(AudioAttributes.USAGE_GAME)
                        setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        build()
                    })
                    // With delayed gain accepted, the request may return
                    // AUDIOFOCUS_REQUEST_DELAYED, and the grant then arrives later as
                    // AUDIOFOCUS_GAIN in onAudioFocusChange.
                    setAcceptsDelayedFocusGain(true)
                    setOnAudioFocusChangeListener(this@SMHVideoPlayer)
                    build()
                }
        }
    }

    fun requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // res is null when focusRequest or audioManager is null, for example before
            // initialize. It then falls to the else branch, which plays nothing and sets
            // playbackAllowed to false.
            val res = focusRequest?.let { audioManager?.requestAudioFocus(it) }
            synchronized(lock) {
                playbackAllowed = when (res) {
                    AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                        false
                    }

                    AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                        exoPlayer?.play()
                        true
                    }

                    // Setting this flag lets the later AUDIOFOCUS_GAIN callback start playback
                    // once focus is granted.
                    AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                        wasPermanentLoss = true
                        false
                    }

                    else -> false
                }
            }
        } else {
            // Below O, no focus is requested, so playback starts at once.
            exoPlayer?.play()
            playbackAllowed = true
        }
    }


    /**
     * Clearing exoPlayer lets initialize build a new player. focusRequest and audioManager are
     * kept.
     */
    fun releasePlayer() {
        focusRequest?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager?.abandonAudioFocusRequest(it)
            }
        }
        exoPlayer?.stop()
        exoPlayer?.release()
        exoPlayer = null
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // A GAIN with neither flag set does nothing, because requestAudioFocus has already
            // started playback in that case.
            AudioManager.AUDIOFOCUS_GAIN -> if (wasTransientLoss || wasPermanentLoss) {
                synchronized(lock) {
                    wasTransientLoss = false
                    wasPermanentLoss = false
                }
                if (front) {
                    exoPlayer?.play()
                }
            }

            // Ducking is ignored, so playback continues at its current volume.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {}
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                synchronized(lock) {
                    wasTransientLoss = true
                    wasPermanentLoss = false
                }
                exoPlayer?.pause()
            }

            // Clearing both flags means a later GAIN will not resume playback by itself.
            AudioManager.AUDIOFOCUS_LOSS -> {
                synchronized(lock) {
                    wasPermanentLoss = false
                    wasTransientLoss = false
                    playbackAllowed = false
                }
                exoPlayer?.pause()
            }
        }
    }

    /**
     * Saved playback state of the player.
     */
    data class StateData(
        val playWhenReady: Boolean = true,
        val currentWindow: Int = 0,
        val playbackPosition: Long = 0L,
    )

    private class PlayerEventListener(private val player: SMHVideoPlayer) : Player.Listener {
        override fun onIsLoadingChanged(isLoading: Boolean) {
            super.onIsLoadingChanged(isLoading)

            /**
             * 显示loading
             */

            player.loadingBar?.let {
                // Visible while the player is loading and shown as not visible otherwise.
                it.setVisibleIf(isLoading)
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Keeps the screen awake only while the video is actually playing.
            player.playerView.keepScreenOn = isPlaying
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> {
                    player.loadingBar?.setGone()
                    player.coverImage?.setGone()
                }

                Player.STATE_ENDED -> {
                    /**
                     * seek back to start of video
                     */
                    val p = player.exoPlayer

                    // Rechecks the player's own state before starting the fade.
                    if (p?.playbackState == Player.STATE_ENDED) {
                        player.coverImage?.let {
                            it.alpha = 0F
                            it.visibility = View.VISIBLE
                            // Fades the cover from transparent to opaque over 1000 ms. The
                            // listener rewinds the video once the fade finishes.
                            it.animate().alpha(1.0F).setDuration(1000)
                                .setListener(ResetOnEndListener(player))
                        }
                    }
                }
            }
        }

        class ResetOnEndListener(private val player: SMHVideoPlayer) : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                // do nothing
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Seeking to 0 and then pausing leaves the video at its start, behind the
                // now-opaque cover.
                player.exoPlayer?.seekTo(0L)
                player.exoPlayer?.pause()
            }
        }

    }

    fun setControlViewMarginBottom(marginBottom: Int) {
        val llProgress = playerView.findViewById<LinearLayout>(R.id.ll_progress)
        // The cast requires ll_progress to sit in a LinearLayout. The dimension is truncated to an
        // int, so marginBottom 20 plus a dimension of 48.5 gives a bottom margin of 68.
        var params = llProgress.layoutParams as LinearLayout.LayoutParams
        params.bottomMargin =
            marginBottom + resources.getDimension(R.dimen.control_view_margin_bottom)
                .toInt()
        llProgress.layoutParams = params
    }

    /**
     * Does nothing before initialize. It does not update the uri field and does not start
     * playback.
     */
    fun setMediaUri(uri: Uri) {
        exoPlayer?.setMediaItem(MediaItem.fromUri(uri))
        exoPlayer?.prepare()
    }

    fun setVideoPlayerListener(videoPlayerListener: VideoPlayerListener) {
        this.videoPlayerListener = videoPlayerListener
    }

    interface VideoPlayerListener {
        fun onPlaybackEnded()

        fun onPlaybackError()
    }

    /**
     * Set full screen button visibility depending on the passed boolean
     */
    fun setIsInMultiWindowMode(isInMultiWindowMode: Boolean) {
        // Sets the fullscreen button to gone in multi-window mode and visible otherwise.
        exoFullScreenView.setGoneIf(isInMultiWindowMode)
    }
}
