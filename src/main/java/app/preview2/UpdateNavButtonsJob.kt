/*
 * Restores the saved playback position when one exists. It then shows or hides the previous and
 * next buttons from the host activity's position in its media list.
 */
package app.preview2

import android.widget.ImageView
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.BasePreviewActivity
import com.tencent.dcloud.common.widget.preview.gallery.MultiMediaActivity
import com.tencent.dcloud.common.widget.preview.gallery.TPAudioFragment
import app.dialog.setGone
import app.dialog.setVisible

/**
 * 根据当前索引与 item 数量更新上下翻页按钮的可见性；同时尝试恢复上次播放进度。
 */
class UpdateNavButtonsJob(private val fragment: TPAudioFragment) {

    suspend fun run() {
        // 有记录的进度时恢复到该进度
        if (fragment.lastProgressMs >= 0) {
            fragment.updateProgress(fragment.lastProgressMs, -1)
        }
        // 若非第一页显示前一页按钮，否则隐藏
        if ((fragment.activity as MultiMediaActivity).currentResumeFragmentIndex > 0) {
            setVisible(fragment.requireView().findViewById<ImageView>(R.id.ic_previous))
        } else {
            setGone(fragment.requireView().findViewById<ImageView>(R.id.ic_previous))
        }
        // 若非最后一页显示后一页按钮，否则隐藏
        val previewActivity: BasePreviewActivity = fragment.activity as MultiMediaActivity
        // Example: with 3 medias, currentIndex 1 gives 1 < 2, so next is visible, while
        // currentIndex 2 hides it; a single media always hides it.
        if (previewActivity.viewModel.getMedias().size > 1 &&
            previewActivity.viewModel.currentIndex < previewActivity.viewModel.getMedias().size - 1) {
            setVisible(fragment.requireView().findViewById<ImageView>(R.id.ic_next))
        } else {
            setGone(fragment.requireView().findViewById<ImageView>(R.id.ic_next))
        }
    }
}
