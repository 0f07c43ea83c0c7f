/*
 * Forwards a click to the player's listener, if one is set: action 0 reports playback ended, and
 * any other value reports a playback error.
 */
package app.preview2

import android.view.View
import com.tencent.dcloud.common.widget.preview.gallery.SMHVideoPlayer

internal class PlayerClickListener(private val player: SMHVideoPlayer, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> player.videoPlayerListener?.onPlaybackEnded()
            else -> player.videoPlayerListener?.onPlaybackError()
        }
    }
}
