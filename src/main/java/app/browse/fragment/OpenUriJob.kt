/*
 * Holds one URI and a download activity so that run opens that URI through the activity's file
 * chooser helper.
 */
package app.browse.fragment

import android.net.Uri
import app.files2.openFileWithChooser
import com.tencent.qcloud.smh.drive.browse.file.FileDownloadActivity

class OpenUriJob(private val activity: FileDownloadActivity, private val uri: Uri) {
  fun run() {
    activity.openFileWithChooser(uri)
  }
}
