/*
 * Handles text confirmed in the preview-count input dialog: it parses the text as a whole number,
 * rejects unparsable or too-large values with a toast and leaves the dialog open, and otherwise
 * stores the count, reports it and refreshes the link or preview info before closing the dialog.
 */
package app.share5

import app.dialog.InputDialog
import app.dialog.dismissDialogSafely
import app.files2.showToastRes
import app.service.BeaconReporter
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.SharingActivity

class PreviewCountInputHandler(private val activity: SharingActivity) : (InputDialog, String, Boolean) -> Unit {
    override fun invoke(dialog: InputDialog, name: String, valid: Boolean) {
        var count: Long? = null
        // Any parse failure, such as "12a" or "abc", leaves count null.
        try {
            count = name.toLong()
        } catch (e: Exception) {
        }
        val modifyFailRes = R.string.widget_modify_fail_retry
        if (count == null) {
            showToastRes(activity, if (activity.shareDetail.url != null) R.string.widget_save_fail_retry else modifyFailRes)
        } else if (count > 1000) {
            showToastRes(activity, if (activity.shareDetail.url != null) R.string.widget_save_fail_retry else modifyFailRes)
        } else {
            // An unchanged setting skips the event and refresh, but the dialog still closes below.
            if (!activity.shareDetail.canPreview || activity.shareDetail.previewCount != count) {
                activity.shareDetail.canPreview = true
                activity.shareDetail.previewCount = count

                val reporter = BeaconReporter()
                reporter.withPageAction("share_page", "click")
                reporter.putParam("preview", count.toString())
                reporter.sendEvent("link_list", 0L)

                if (activity.shareDetail.url != null) {
                    activity.refreshShareLink()
                } else {
                    activity.refreshPreviewInfo()
                }
            }
            dismissDialogSafely(dialog, activity.supportFragmentManager, "CountDialog")
        }
    }
}
