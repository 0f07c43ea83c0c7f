/*
 * Handles clicks on the audio preview controls, with behaviour chosen by the action code. Code 0
 * toggles play and pause according to the player's numeric state. Code 1 moves the host media
 * pager back one page, and any other code resumes playback through the fragment. Every branch of
 * the toggle ends by asking the fragment to check for an error state.
 */
package app.preview2

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.log.Logger2
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.MultiMediaActivity
import com.tencent.dcloud.common.widget.preview.gallery.TPAudioFragment

class PlaybackClickListener(
    private val fragment: TPAudioFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val player = fragment.tpPlayer
                Logger2.debugTagged("TPAudioFragment", "btn onclick~ video state ${player.videoPlayer.currentState}")
                val currentState = player.state
                val curs = player.state
                Logger2.debugTagged("TPAudioFragment", "doPlayOrPause currentState $currentState , player $curs")
                // States 1, 4 and 5 restart the existing player directly. State 6 goes through the
                // fragment, so the playing UI is shown before playback starts. Any unlisted state
                // only runs the error check.
                when (player.state) {
                    1 -> {
                        player.startPlayback()
                        fragment.checkErrorState()
                    }
                    // playing: pause it
                    3 -> {
                        player.pausePlayback(false)
                        fragment.checkErrorState()
                    }
                    4 -> {
                        player.startPlayback()
                        fragment.checkErrorState()
                    }
                    5 -> {
                        player.startPlayback()
                        fragment.checkErrorState()
                    }
                    // idle: start playback from scratch
                    6 -> {
                        fragment.showPlayingUi()
                        fragment.startPlayback()
                        fragment.checkErrorState()
                    }
                    else -> {
                        fragment.checkErrorState()
                    }
                }
            }
            1 -> {
                val activity = fragment.activity as MultiMediaActivity
                // The index is clamped at the start: index 0 stays 0 and index 3 becomes 2.
                val preImgIndex = if (activity.viewModel.currentIndex == 0) 0 else activity.viewModel.currentIndex - 1
                activity.findViewById<ViewPager2>(R.id.media_preview_pager)
                    .setCurrentItem(preImgIndex, true)
            }
            else -> {
                fragment.resumePlayback()

            }
        }
    }
}
