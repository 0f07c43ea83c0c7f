/*
 * Handles the result of the local photo or video picker. A cancelled pick or an empty selection is
 * reported as an upload event of type none. A successful pick is turned into URIs and, for a
 * direct upload, handed to UploadFilesJob2 in the fragment's lifecycle scope.
 */
package app.browse.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import app.activity.ResultLauncher
import app.bootstrap.MediaUriUtils
import gallery.FileItem
import app.service.BeaconReporter
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import kotlinx.coroutines.launch
import java.io.File

class UploadResultListener(
    private val fragment: FileListFragment,
    private val isVideo: Boolean
) : ResultLauncher.ResultCallback<androidx.activity.result.ActivityResult> {

    override fun onActivityResult(result: androidx.activity.result.ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            // A missing intent or extra yields an empty list, which handleSelectionResult then
            // reports like a cancel.
            val items = intent?.getParcelableArrayListExtra<FileItem>("result_media_list") ?: ArrayList()
            handleSelectionResult(items, intent)
        } else {
            BeaconReporter().apply {
                withPageAction(fragment.getDefaultSpaceType(), "click")
                putParam("method", if (isVideo) "local_video" else "local_photo")
                putParam("type", "none")
                sendEvent("upload", 0L)
            }
        }
    }

    private fun handleSelectionResult(items: List<FileItem>, intent: Intent?) {
        if (items.isEmpty()) {
            BeaconReporter().apply {
                withPageAction(fragment.getDefaultSpaceType(), "click")
                putParam("method", if (isVideo) "local_video" else "local_photo")
                putParam("type", "none")
                sendEvent("upload", 0L)
            }
            return
        }

        // Nothing is uploaded unless the fragment has a pending upload tag set.
        fragment.pendingUploadTag?.let {
            val uris = items.mapTo(ArrayList(items.size)) { item ->
                val path = item.path
                // Picker paths are either content URIs already or file paths, which MediaUriUtils
                // converts.
                if (path.startsWith("content://")) {
                    Uri.parse(path)
                } else {
                    MediaUriUtils.getUriForFile(File(path), fragment.activity)
                }
            }

            val action = intent?.getStringExtra("result_type")
            val resultPath = intent?.getStringExtra("result_path")
            // Intent extras take priority over the view model. For example, with no result_path,
            // the current directory is used.
            val targetPath = resultPath ?: fragment.mViewModel.directoryPath
            val spaceId = intent?.getStringExtra("result_space_id") ?: fragment.mViewModel.getSpaceId2()

            // Any other result_type leaves the built URIs unused.
            if (action == "direct_upload") {
                fragment.lifecycleScope.launch {
                    UploadFilesJob2(fragment, uris, spaceId, targetPath, isVideo).invoke()
                }
            }
        }
    }
}
