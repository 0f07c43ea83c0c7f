/*
 * Switches the audio state icon to the play drawable through requireView, which throws
 * IllegalStateException if the fragment has no view.
 */
package app.preview2

import android.widget.ImageView
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.TPAudioFragment

/**
 * 将状态图标切换为“播放”样式。
 */
class ShowAudioPlayIconJob(private val fragment: TPAudioFragment) {

    suspend fun run() {
        // 切换为播放图标
        fragment.requireView().findViewById<ImageView>(R.id.ic_media_state).setImageResource(R.drawable.ic_audio_play)
    }
}
