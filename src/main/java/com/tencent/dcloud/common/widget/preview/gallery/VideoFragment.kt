/*
 * Shows one gallery video page by borrowing the single player view that the host activity owns and
 * moving it into this page's layout while the page is resumed. onActivityCreated takes the player
 * from the host. onResume reparents the player, works out a uri and loads it: a local path or uri
 * in native mode, otherwise a download url fetched through the listener. onPause writes playback
 * state into the player's stateData and pauses. Because that state lives on the shared player,
 * coming back to the same uri resumes where it stopped, while a new uri starts over.
 */
package com.tencent.dcloud.common.widget.preview.gallery

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope

import app.dialog.setVisible
import app.log.Logger2

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.util.UriUtil
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cofile.R

import java.io.File

import kotlinx.coroutines.launch

class VideoFragment : GalleryFragment(R.layout.fragment_video), SMHVideoPlayer.VideoPlayerListener {

    companion object {
        // Restores the saved playback state when the same uri is shown again, otherwise starts from the beginning
        fun loadVideo(videoFragment: VideoFragment, uri: Uri) {
            val smhVideoPlayer = videoFragment.smhVideoPlayer
            smhVideoPlayer.apply {
                coverImage = videoFragment.photoView
                loadingBar = videoFragment.progressLoading
                setMediaUri(uri)
            }
            if (videoFragment.smhVideoPlayer.uri != null && videoFragment.smhVideoPlayer.uri == uri) {
                smhVideoPlayer.exoPlayer?.apply {
                    playWhenReady = smhVideoPlayer.stateData.playWhenReady
                }
                smhVideoPlayer.exoPlayer?.apply {
                    seekTo(smhVideoPlayer.stateData.currentWindow, smhVideoPlayer.stateData.playbackPosition)
                }
                // Audio focus is requested only when playback is set to start by itself.
                if (smhVideoPlayer.stateData.playWhenReady) {
                    smhVideoPlayer.requestAudioFocus()
                }
            } else {
                videoFragment.smhVideoPlayer.uri = uri
                // A fresh StateData drops the position saved for the previous uri.
                smhVideoPlayer.stateData = SMHVideoPlayer.StateData()
            }
        }
    }

    /**
     * Cover image holding the thumbnail; passed to the player as coverImage and made visible again
     * on pause.
     */
    private lateinit var photoView: ImageView
    private lateinit var progressLoading: ContentLoadingProgressBar

    /**
     * Shared player owned by the host activity, assigned only in onActivityCreated and only when
     * the host type matches isNative.
     */
    private lateinit var smhVideoPlayer: SMHVideoPlayer

    override fun initView(view: View) {
        photoView = view.findViewById(R.id.iv_photo)
        progressLoading = view.findViewById(R.id.progressLoading)
    }

    override fun initData() {
        super.initData()
        if(isNative){
            val imagePath = media!!.mediaIdentifier.thumbUrl
            val imageUri =
                if (UriUtil.isAbsolute(imagePath)) imagePath!!.toUri() else File(imagePath).toUri()
            Glide.with(photoView.context).load(imageUri).into(photoView)

        } else {
            Logger2.debugTagged("VideoFragment", "loading previewImg ${media!!.mediaIdentifier.thumbUrl}")
            Glide.with(photoView.context).load(media!!.mediaIdentifier.thumbUrl).into(photoView)
        }
    }

    override fun onPlaybackEnded() {
        listener.toggleFullScreen()
    }

    override fun onPlaybackError() {
        // Flips between portrait and landscape; any other orientation value leaves the requested
        // orientation unchanged.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            hostActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hostActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val hostActivity = hostActivity
        if(isNative){
            if(hostActivity is GallerySimpleActivity){
                smhVideoPlayer = hostActivity.player
                smhVideoPlayer.setVideoPlayerListener(this)
            }
        } else {
            if (hostActivity is GalleryActivity) {
                smhVideoPlayer = hostActivity.player
                smhVideoPlayer.setVideoPlayerListener(this)
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // save current playback position
        smhVideoPlayer.front = false
        // State is captured before pause() so that playWhenReady still records whether the video
        // was playing.
        smhVideoPlayer.exoPlayer?.apply {
            smhVideoPlayer.stateData = SMHVideoPlayer.StateData(playWhenReady, currentWindowIndex, currentPosition)
        }
        smhVideoPlayer.exoPlayer?.pause()
        // Shows the cover again so the page keeps a still image after the player has been paused.
        photoView.setVisible()
    }

    override fun onResume() {
        super.onResume()
        smhVideoPlayer.front = true
        lifecycleScope.launch {
            // Runs in lifecycleScope, so this work is cancelled when the fragment's lifecycle is
            // destroyed.
            smhVideoPlayer.initialize()
            val smhVideoPlayerParent = smhVideoPlayer.parent
            if (smhVideoPlayerParent != null && smhVideoPlayerParent is ViewGroup) {
                // A view can have only one parent, so the player is detached from whichever page
                // last held it; addView would throw otherwise.
                smhVideoPlayerParent.removeView(smhVideoPlayer)
            }
            view?.let {
                if (it is ViewGroup) {
                    // Size 0 with all four edges constrained to the parent (id 0) makes the player
                    // fill the layout, and index 0 keeps it behind the other children.
                    smhVideoPlayer.layoutParams =
                        ConstraintLayout.LayoutParams(0, 0).apply {
                            topToTop = 0
                            bottomToBottom = 0
                            startToStart = 0
                            endToEnd = 0
                        }
                    it.addView(smhVideoPlayer, 0)
                }
            }
            if(isNative){

                val imagePath = media!!.mediaIdentifier.thumbUrl
                val imageUri =
                    if (UriUtil.isAbsolute(imagePath)) imagePath!!.toUri() else File(imagePath).toUri()
                // Native mode plays the same local path that was used for the thumbnail.
                loadVideo(this@VideoFragment, imageUri)
            } else {
                val result = listener.fetchDownloadUrl(media!!)
                // If the download url cannot be fetched, no media is loaded into the player.
                if (result.isSuccess) {
                    loadVideo(this@VideoFragment, Uri.parse(result.data))
                }
            }
        }
    }

    override fun setFullScreen(fullScreen: Boolean) {
        with(smhVideoPlayer.playerView) {
            // Controller visibility follows full-screen mode: shown when full screen, hidden
            // otherwise.
            if (fullScreen) {
                showController()
            } else {
                hideController()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
