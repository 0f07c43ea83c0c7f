/*
 * Copies a local file into the device media store as an image or a video while the gallery shows a
 * loading indicator. The outer action owns the UI side: it toggles loading and shows a toast on
 * the caller's context. The nested action does the media store insertion, which runs on the IO
 * dispatcher.
 */
package app.preview2

import app.files2.getFileName
import app.files2.showToastRes
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.mediastore.MediaStoreCollection
import com.tencent.dcloud.common.widget.preview.gallery.GallerySimpleActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveToAlbumAction(
    private val activity: GallerySimpleActivity,
    private val isImage: Boolean,
    private val filePath: String,
) {
    suspend fun run() {
        activity.toggleLoading(true)
        try {
            withContext(Dispatchers.IO) {
                AddToMediaStoreAction(isImage, filePath).run()
            }
            activity.showToastRes(R.string.saved_to_album)
        } finally {
            activity.toggleLoading(false)
        }
    }

    private class AddToMediaStoreAction(
        private val isImage: Boolean,
        private val filePath: String,
    ) {
        suspend fun run() {
            if (isImage) {
                MediaStoreCollection.getInstance().addImageFileToMediaStore(
                    File(filePath),
                    getFileName(filePath)
                )
            } else {
                MediaStoreCollection.getInstance().addVideoFileToMediaStore(
                    File(filePath),
                    getFileName(filePath)
                )
            }
        }
    }
}
