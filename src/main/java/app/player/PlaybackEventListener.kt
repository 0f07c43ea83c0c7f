/*
 * Turns the player's completion, error and video-size callbacks into updates on the VideoPlayer it
 * is built with. Completion and error both stop the 500 ms progress ticker before reporting state
 * 5 or 6. Size changes resize the video view only while its surface exists.
 */
package app.player

import app.log.Logger2
import com.tencent.thumbplayer.api.ITPPlayer
import com.tencent.thumbplayer.api.ITPPlayerListener

class PlaybackEventListener(val videoPlayer: VideoPlayer) :
    ITPPlayerListener.IOnCompletionListener,
    ITPPlayerListener.IOnErrorListener,
    ITPPlayerListener.IOnVideoSizeChangedListener {

    override fun onCompletion(player: ITPPlayer) {
        Logger2.debugTagged("TPPlayer", "OnCompletionListener")
        videoPlayer.mainHandler.removeCallbacks(videoPlayer.progressTicker)
        // Reports the full duration as the final progress, so with a 61000 ms clip whose last tick
        // read 60800 the listener still ends at 61000.
        videoPlayer.updateProgress(videoPlayer.videoPlayer.getDurationMs())
        VideoPlayer.notifyState(videoPlayer, 5)
    }

    override fun onError(player: ITPPlayer, errorType: Int, errorCode: Int, arg1: Long, arg2: Long) {
        Logger2.warnTagged("TPPlayer", "player error errorType:$errorType errorCode:$errorCode, arg1:$arg1, arg2:$arg2")
        videoPlayer.mainHandler.removeCallbacks(videoPlayer.progressTicker)
        // Maps the player's error type to the error category reported with state 6
        videoPlayer.updateState(
            6,
            (if (1220 == errorType || 1210 == errorType) {
                4
            } else if (4000 == errorType) {
                5
            } else if (1102 == errorType || 1100 == errorType || 1200 == errorType || 1211 == errorType || 1221 == errorType) {
                1
            } else if (1103 == errorType) {
                2
            } else {
                6
            }).toLong(),
            errorType.toLong(),
            errorCode.toLong(),
        )
    }

    override fun onVideoSizeChanged(player: ITPPlayer, width: Long, height: Long) {
        Logger2.debugTagged("TPPlayer", "player IOnVideoSizeChangedListener width $width, height $height")
        // Without an available surface the new size is only logged and not applied.
        if (videoPlayer.playerView?.getVideoView()?.isSurfaceAvailable() == true) {
            videoPlayer.playerView!!.getVideoView()!!.fitVideoSize(width.toInt(), height.toInt())
        }
    }
}
