/*
 * Handles files picked from local storage. The picked URIs replace the activity's pending list. A
 * non-empty pick goes on to choosing an upload directory, while an empty pick only reports an
 * upload event with type none.
 */
package app.browse.fragment

import android.net.Uri
import app.activity.ResultLauncher
import app.base.FileType2
import app.service.BeaconReporter
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment

internal class LocalFilesCallback(private val fragment: FileListFragment) :

    ResultLauncher.ResultCallback<List<Uri>> {
    override fun onActivityResult(result: List<Uri>) {
        // The list is cleared even for an empty result, so URIs from an earlier pick do not
        // remain.
        fragment.activity.pendingUris.clear()
        fragment.activity.pendingUris.addAll(result)
        if (result.isNotEmpty()) {
            fragment.selectUploadDirectory(result, FileType2.FILE, "local_files", "doc")
        } else {
            val reporter = BeaconReporter()
            reporter.withPageAction(fragment.getDefaultSpaceType(), "click")
            reporter.putParam("method", "local_files")
            reporter.putParam("type", "none")
            reporter.sendEvent("upload", 0L)
        }
    }
}
