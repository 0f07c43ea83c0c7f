/*
 * Delegates an upload of picked URIs to the fragment, tagging the source as
 * "local_photo"/"picture" for images or "local_video"/"video" when isVideo is true.
 */
package app.browse.fragment

import android.net.Uri
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment

internal class UploadFilesJob2(
    private val fragment: FileListFragment,
    private val uris: List<Uri>,
    private val spaceId: String,
    private val folderId: String,
    private val isVideo: Boolean
) {
    suspend operator fun invoke() {
        fragment.uploadFiles(uris, spaceId, folderId, if (!isVideo) "local_photo" else "local_video", if (!isVideo) "picture" else "video")
    }
}
