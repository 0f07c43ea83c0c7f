/*
 * Click handler for the video page whose behaviour is fixed by the action code passed in at
 * construction. Code 0 asks the page to toggle full screen, 1 plays or pauses based on the
 * player's numeric state, and any other value flips the activity's orientation.
 */
package app.preview2

import android.content.pm.ActivityInfo
import android.view.View
import app.log.Logger2
import com.tencent.dcloud.common.widget.preview.gallery.TPVideoFragment

/**
 * 视频播放页面点击监听器
 *
 * 支持的操作类型：
 * - 0: 交给页面回调处理
 * - 1: 播放/暂停
 * - 其他: 横竖屏切换
 */
class TPVideoClickListener(
    private val fragment: TPVideoFragment,
    private val action: Int
) : View.OnClickListener {

    private val TAG = "TPVideoFragment"

    override fun onClick(v: View?) {
        when (action) {
            0 -> handleBack()
            1 -> handlePlayPause()
            else -> handleOrientation()
        }
    }

    /**
     * 处理点击，交给页面回调
     */
    private fun handleBack() {
        fragment.listener.toggleFullScreen()
    }

    /**
     * 处理播放/暂停按钮点击
     */
    private fun handlePlayPause() {
        var vidiostate = fragment.tpPlayer.videoPlayer.getCurrentState()
        Logger2.debugTagged(TAG, "btn onclick~ vidiostate $vidiostate")

        val currentState = fragment.tpPlayer.state
        Logger2.debugTagged(TAG, "doPlayOrPause currentState $currentState , player ${fragment.tpPlayer.state}")

        // States 1, 4 and 5 start playback and 3 pauses. State 6 first shows the playing state and
        // then restarts through the fragment. Every branch, including unlisted states, ends with
        // checkErrorState.
        when (fragment.tpPlayer.state) {
            1 -> {
                fragment.tpPlayer.startPlayback()
                fragment.checkErrorState()
            }
            3 -> {
                fragment.tpPlayer.pausePlayback(false)
                fragment.checkErrorState()
            }
            4, 5 -> {
                fragment.tpPlayer.startPlayback()
                fragment.checkErrorState()
            }
            6 -> {
                fragment.showPlayingState()
                fragment.startPlayback()
                fragment.checkErrorState()
            }
            else -> {
                fragment.checkErrorState()
            }
        }
    }

    /**
     * 处理横竖屏切换按钮点击
     */
    private fun handleOrientation() {
        // Any orientation other than landscape, including unspecified or sensor modes, switches to
        // landscape. The fragment must be attached to an activity.
        if (fragment.activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            fragment.activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            fragment.activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }
}
