/*
 * Puts the audio view into its paused look. The error layout is hidden with setGone, the loading
 * indicator with setInvisible, and the state icon shows the pause drawable.
 */
package app.preview2

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import app.dialog.setGone
import app.dialog.setInvisible
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.TPAudioFragment

/**
 * 隐藏错误/加载视图，并将状态图标切换为暂停图标。
 */
class ShowAudioPausedJob(private val fragment: TPAudioFragment) {

    suspend fun run() {
        // 隐藏错误提示
        setGone(fragment.requireView().findViewById<ConstraintLayout>(R.id.layout_error))
        // 隐藏加载进度
        setInvisible(fragment.requireView().findViewById<ContentLoadingProgressBar>(R.id.layout_loading))
        // 切换为暂停图标
        fragment.requireView().findViewById<ImageView>(R.id.ic_media_state).setImageResource(R.drawable.ic_audio_pause)
    }
}
