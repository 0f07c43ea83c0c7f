/*
 * Drives the extraction-code dialog of the sharing screen: input is matched against the activity's
 * code pattern, a confirmed four-character code is stored in the share detail, and refresh fills
 * the dialog with a random string.
 */
package app.share5

import android.widget.TextView
import app.dialog.InputDialog
import app.dialog.dismissDialogSafely
import app.files2.showToastRes
import app.service.BeaconReporter
import app.util3.AppUtils
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.SharingActivity

internal class ExtractionCodeListener(private val activity: SharingActivity, private val dialog: InputDialog) : InputDialog.InputListener {

    override fun validate(text: String): Boolean {
        return activity.codePattern.matcher(text).reset().matches()
    }

    override fun onConfirm(inputDialog: InputDialog, text: String, optionChecked: Boolean) {
        // Any other length shows a toast and returns before the dismissal below, so the dialog
        // stays open.
        if (text.length != 4) {
            activity.showToastRes(R.string.extraction_code_toast1)
            return
        }
        // An unchanged code skips the report and view update but still closes the dialog.
        if (activity.shareDetail.extractionCode != text) {
            activity.shareDetail.extractionCode = text
            BeaconReporter.report("share_password_1", "set", "link_app_share", 0L)
            if (activity.shareDetail.url == null) {
                activity.findViewById<TextView>(R.id.tvExtractCode).text = text
            } else {
                activity.refreshShareLink()
            }
        }
        inputDialog.dismissDialogSafely(activity.supportFragmentManager, "CountDialog")
    }

    override fun onRefresh() {
        dialog.setInputText(AppUtils.randomString())
    }

    override fun onCancel() {}

    override fun onSelectChanged(selected: Boolean) {}
}
