/*
 * Serves as the callback for a multi-permission request. When every permission is granted, it
 * copies the file at path into the media store as an image or a video inside the activity's
 * lifecycle scope, with a loading state around the work and a toast after it.
 */
package app.preview2

import androidx.lifecycle.lifecycleScope
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.mediastore.MediaStoreCollection
import com.tencent.dcloud.common.widget.preview.gallery.MultiMediaActivity
import app.files2.getFileName
import app.files2.showToastRes
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 权限请求结果处理器：在权限允许后真正执行保存到相册的操作。
 */
class PermissionResultHandler2(private val activity: MultiMediaActivity,
                               private val isImage: Boolean,
                               private val path: String) : (Map<String, Boolean>) -> Unit {

    override fun invoke(result: Map<String, Boolean>) {
        // all on an empty map is true, so an empty result also goes ahead; a single false skips
        // the save without any message.
        if (result.values.all { it }) {
            // lifecycleScope ties the job to the activity, so it is cancelled if the activity is
            // destroyed while the copy runs.
            activity.lifecycleScope.launch {
                activity.toggleLoading(true)
                // The media store insert runs on the IO dispatcher; afterwards execution returns
                // to the scope's main dispatcher, so the toast and loading toggle touch the UI
                // from the main thread.
                withContext(Dispatchers.IO) {
                    if (isImage)
                        MediaStoreCollection.getInstance().addImageFileToMediaStore(File(path), getFileName(path))
                    else
                        MediaStoreCollection.getInstance().addVideoFileToMediaStore(File(path), getFileName(path))
                }
                showToastRes(activity, R.string.saved_to_album)
                activity.toggleLoading(false)
            }
        }
    }
}
