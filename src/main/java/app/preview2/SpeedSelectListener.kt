/*
 * Applies a playback speed chosen by index. The index is stored in the fragment's sourceType, its
 * label is written into the speed text, and the player's playSpeed is set to match.
 */
package app.preview2

import android.widget.TextView
import app.log.Logger2
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.TPAudioFragment

/**
 * 播放速度类型
 */
internal class SpeedSelectListener(
    private val fragment: TPAudioFragment,
) : Function1<Int, Unit> {
    override fun invoke(it: Int) {
        Logger2.debugTagged("TPAudioFragment", "select type$it")
        fragment.sourceType = it
        fragment.requireView().findViewById<TextView>(R.id.tx_speed_times)
            .setText(
                when (it) {
                    0 -> "0.5X"
                    1 -> "0.75X"
                    2 -> "1.0X"
                    3 -> "1.25X"
                    4 -> "1.5X"
                    5 -> "2.0X"
                    else -> "1.0X"
                },
            )
        // An index outside 0..5 shows "1.0X" but leaves playSpeed unchanged, while sourceType
        // still stores that raw index.
        when (it) {
            0 -> fragment.tpPlayer.playSpeed = 0.5f
            1 -> fragment.tpPlayer.playSpeed = 0.75f
            2 -> fragment.tpPlayer.playSpeed = 1f
            3 -> fragment.tpPlayer.playSpeed = 1.25f
            4 -> fragment.tpPlayer.playSpeed = 1.5f
            5 -> fragment.tpPlayer.playSpeed = 2f
        }
    }
}
