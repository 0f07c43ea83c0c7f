/*
 * Handles the preview-count input dialog by parsing the text as a Long. A number no greater than
 * 1000 becomes the sharing's preview count, enables preview, refreshes the row and closes the
 * dialog. Any other input shows a failure toast and leaves the dialog open.
 */
package sharing

import app.dialog.InputDialog
import app.dialog.dismissDialogSafely
import app.files2.showToastRes
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity

class CountLimitDialogListener(private val activity: SharingSettingsActivity) : (InputDialog, String, Boolean) -> Unit {
    override fun invoke(d: InputDialog, txt: String, checkbox: Boolean) {
        var value : Long? = null
        try {
            value = txt.toLong()
        }catch (e: Exception) {
            // 输入不是数字时 value 保持为 null
        }
        // Non-numeric text and values over 1000 take the toast path; e.g. "1500" toasts, while "0"
        // is accepted because only the upper bound is checked.
        if (value == null) {
            activity.showToastRes(R.string.widget_modify_fail_retry)
        } else if(value > 1000) {
            activity.showToastRes(R.string.widget_modify_fail_retry)
        } else {
            // Skips the update and refresh when preview is already on with the same count, but the
            // dialog still closes.
            if(!(activity.sharingDetail.canPreview && activity.sharingDetail.previewCount == value)) {
                activity.sharingDetail.canPreview = true
                activity.sharingDetail.previewCount = value
                activity.refreshPreviewRow()
                activity.refreshPreviewRow()
            }
            d.dismissDialogSafely(activity.supportFragmentManager, "CountDialog")
        }
    }
}
