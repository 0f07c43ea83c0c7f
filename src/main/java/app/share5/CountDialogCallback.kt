/*
 * Handles the download-count dialog. It checks the typed number, stores it in the share detail,
 * reports a click event, and refreshes either the share link or the download info. Invalid input
 * shows a retry toast and leaves the dialog open, while valid input always dismisses it.
 */
package app.share5

import app.dialog.InputDialog
import app.dialog.dismissDialogSafely
import app.files2.showToastRes
import app.service.BeaconReporter
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.SharingActivity

class CountDialogCallback(private val activity: SharingActivity) : (InputDialog, String, Boolean) -> Unit {
    override fun invoke(dialog: InputDialog, text: String, c: Boolean) {
        // Blank or non-numeric text gives null; values above 1000 are rejected below, while zero
        // and negatives pass.
        val count = text.toLongOrNull()
        if (count == null) {
            // The toast wording depends on whether a link already exists.
            activity.showToastRes(
                if (activity.shareDetail.url != null) {
                    R.string.widget_save_fail_retry
                } else {
                    R.string.widget_modify_fail_retry
                }
            )
        } else if (count > 1000L) {
            activity.showToastRes(
                if (activity.shareDetail.url != null) {
                    R.string.widget_save_fail_retry
                } else {
                    R.string.widget_modify_fail_retry
                }
            )
        } else {
            // Skips the update when downloads are already on with the same count; e.g. canDownload
            // true, downloadCount 5 and input "5" only dismisses the dialog.
            var shouldUpdate = true
            if (activity.shareDetail.canDownload) {
                if (activity.shareDetail.downloadCount == count) {
                    shouldUpdate = false
                }
            }
            if (shouldUpdate) {
                // 更新下载次数
                activity.shareDetail.canDownload = true
                activity
                    .shareDetail
                    .downloadCount = count

                val beaconReporter = BeaconReporter()
                beaconReporter.withPageAction("share_page", "click")
                beaconReporter.putParam("download", count.toString())
                beaconReporter.sendEvent("link_list", 0L)
                // An existing link is regenerated with the new count; otherwise only the download
                // display is refreshed.
                if (activity.shareDetail.url != null) {
                    activity.refreshShareLink()
                } else {
                    // 未生成链接，刷新下载信息
                    activity.refreshDownloadInfo()
                }
            }
            dismissDialogSafely(dialog, activity.getSupportFragmentManager(), "CountDialog")
        }
    }
}
