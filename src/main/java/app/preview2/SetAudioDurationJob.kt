/*
 * Fills the total-duration label from the player's duration, sets the progress bar's maximum to
 * the same millisecond value, then logs that duration.
 */
package app.preview2

import android.widget.TextView
import app.log.Logger2
import app.util3.AppUtils
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.TPAudioFragment

/**
 * 设置音频总时长文本与进度条最大值，并记录时长日志。
 */
class SetAudioDurationJob(private val fragment: TPAudioFragment) {

    suspend fun run() {
        // 显示总时长
        fragment.requireView()
                .findViewById<TextView>(R.id.tx_total).let {
                    it.text = AppUtils.formatDuration(fragment.tpPlayer.videoPlayer.durationMs)
                }
        // 进度条最大值使用总时长
        fragment.progressBar.apply {
            // The bar is scaled in milliseconds: a 185000 ms track gives max 185000, so progress
            // values set on this bar must also be in milliseconds.
            max = fragment.tpPlayer.videoPlayer.durationMs.toInt()
        }
        Logger2.debugTagged("TPAudioFragment", "get duration ${fragment.tpPlayer.videoPlayer.durationMs}")
    }
}
