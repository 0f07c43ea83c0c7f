/*
 * Runs the extraction-code input dialog on the sharing settings screen. Ticking the dialog's
 * option enables the text field and refresh icon and fills in a random code from
 * AppUtils.randomString; unticking disables them and clears the text, and refresh draws a new
 * code. On confirm, a four-character value that matches the activity's extractCodePattern is
 * written into sharingDetail and the on-screen label, and the dialog closes; any other value only
 * shows a tip toast and the dialog stays open.
 */
package sharing

import app.service.BeaconReporter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity
import app.dialog.InputDialog
import app.dialog.dismissDialogSafely
import app.dialog.setVisibleIf
import app.files2.showToastRes
import app.util3.AppUtils
import kotlinx.android.synthetic.main.findCachedViewById

class ExtractionCodeListener(
    private val activity: SharingSettingsActivity,
    private val dialog: InputDialog
) : InputDialog.InputListener {

    /**
     * Accepts any text, so all checks happen in onConfirm.
     */
    override fun validate(value: String): Boolean = true

    override fun onSelectChanged(isSelected: Boolean) {
        dialog.requireView().findViewById<EditText>(R.id.etName).isEnabled = isSelected
        dialog.requireView().findViewById<ImageView>(R.id.ivRefresh).setVisibleIf(isSelected)
        if (isSelected) dialog.setInputText(AppUtils.randomString()) else dialog.setInputText("")
    }

    override fun onConfirm(dialog: InputDialog, value: String, isSelected: Boolean) {
        // For example "ab12" goes on to the pattern check, while "abc" or "abcde" only shows the
        // tip.
        if (value.length == 4 && activity.extractCodePattern.matcher(value).matches()) {
            // The label update, the event report and refreshModifyButton run only for a new code;
            // re-entering the same code just closes the dialog.
            if (activity.sharingDetail.extractionCode != value) {
                activity.sharingDetail.extractionCode = value
                activity.findViewById<TextView>(R.id.tvExtractCode).text = value
                BeaconReporter().withPageAction("link_app_share", "set").sendEvent("share_password_1")
                activity.refreshModifyButton()
            }
            dialog.dismissDialogSafely(activity.supportFragmentManager, "CountDialog")
        } else {
            activity.showToastRes(R.string.extraction_code_tip)
        }
    }

    override fun onCancel() {}

    override fun onRefresh() {
        dialog.setInputText(AppUtils.randomString())
    }
}
