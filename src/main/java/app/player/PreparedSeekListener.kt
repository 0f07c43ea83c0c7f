/*
 * Forwards the player's prepared and seek-complete callbacks to the VideoPlayer: preparation
 * reports state 1, and seek completion reaches the state listener only when one is set.
 */
package app.player

import app.log.Logger2
import com.tencent.thumbplayer.api.ITPPlayer
import com.tencent.thumbplayer.api.ITPPlayerListener

class PreparedSeekListener(val videoPlayer: VideoPlayer) :
    ITPPlayerListener.IOnPreparedListener,
    ITPPlayerListener.IOnSeekCompleteListener {
    override fun onPrepared(player: ITPPlayer) {
        Logger2.debugTagged("TPPlayer", "OnPrepared~")
        VideoPlayer.notifyState(videoPlayer, 1)
    }

    override fun onSeekComplete(player: ITPPlayer) {
        Logger2.debugTagged("TPPlayer", "player setOnSeekCompleteListener")
        videoPlayer.stateListener?.onSeekComplete()
    }
}
