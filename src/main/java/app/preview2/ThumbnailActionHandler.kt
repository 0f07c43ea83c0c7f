/*
 * Reacts to action codes for the current media, treating its thumbUrl as a local file path. Code
 * 15 sorts the file into video or image and asks the activity to request storage permission and
 * run with a matching flag. Code 16 opens the file through a chooser. Any other code does nothing.
 */
package app.preview2

import android.net.Uri
import app.bootstrap.getUriForFile
import app.bootstrap.isImageUri
import app.bootstrap.isVideoUri
import app.files2.openFileWithChooser
import com.tencent.dcloud.common.widget.preview.gallery.MultiMediaActivity
import java.io.File

/**
 * 处理动作码：
 * 15L 时根据当前媒体类型保存视频或图片；16L 时通过应用选择器打开当前文件。
 */
class ThumbnailActionHandler(private val activity: MultiMediaActivity) : (Long) -> Unit {

    override fun invoke(actionCode: Long) {
        if (actionCode == 15L) {
            // thumbUrl!! throws NullPointerException when the current media has no thumbUrl,
            // before any type check runs.
            val uri = activity.viewModel.getCurrentMedia().mediaIdentifier.thumbUrl!!.let { Uri.fromFile(File(it)) }
            when {
                // The video check runs first, so a uri that passes both checks takes the video
                // path with flag false; one that passes neither is ignored.
                uri.isVideoUri(activity) -> {
                    // 视频：走视频保存流程
                    activity.viewModel.getCurrentMedia().mediaIdentifier.thumbUrl?.let { activity.requestStoragePermissionAndRun(it, false) }
                }
                uri.isImageUri(activity) -> {
                    // 图片：走图片保存流程
                    activity.viewModel.getCurrentMedia().mediaIdentifier.thumbUrl?.let { activity.requestStoragePermissionAndRun(it, true) }
                }
                // 其它类型不处理
            }
        } else if (actionCode == 16L) {
            // 通过应用选择器打开文件
            val thumbUrl = activity.viewModel.getCurrentMedia().mediaIdentifier.thumbUrl!!
            activity.openFileWithChooser(File(thumbUrl).getUriForFile(activity))
        }
    }
}
