/*
 * Pauses the activity's current download task and does nothing when none is set.
 */
package app.browse.fragment

import com.tencent.qcloud.smh.drive.browse.file.FileDownloadActivity

class PauseTransferJob(private val activity: FileDownloadActivity) {
  suspend fun run() {
    activity.downloadTask?.let { activity.transferApi.pauseTask(it) }
  }
}
