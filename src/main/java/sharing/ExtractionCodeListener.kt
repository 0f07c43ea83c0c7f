package sharing

import android.widget.TextView
import androidx.constraintlayout.core.parser.a_2
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity
import app.dialog.InputDialog
import app.dialog.dismissDialogSafely
import app.dialog.setVisibleIf
import app.files2.showToast
import app.util3.AppUtils
import kotlinx.android.synthetic.main.findCachedViewById

class ExtractionCodeListener(
    private val activity: SharingSettingsActivity,
    private val dialog: InputDialog
) : InputDialog.InputListener {

    /**
     * Accepts any input while typing. Length and pattern are checked only in onConfirm.
     */
    override fun validate(value: String): Boolean = true

    override fun onSelectedChanged(isSelected: Boolean) {
        dialog.etName.isEnabled = isSelected
        dialog.ivRefresh.setVisibleIf(isSelected)
        // Turning the code on fills a random code, and turning it off clears it. The field is
        // editable only while selected.
        if (isSelected) dialog.setInputText(AppUtils.randomString()) else dialog.setInputText("")
    }

    override fun onConfirm(dialog: InputDialog, value: String, isSelected: Boolean) {
        // Needs exactly four characters that also match the activity's pattern. Otherwise a tip is
        // shown and the dialog stays open.
        if (value.length == 4 && activity.extractionCodePattern.matcher(value).matches()) {
            // An unchanged code just closes the dialog. Only a new code updates the view, reports
            // the event and saves.
            if (activity.sharingDetail.extractionCode != value) {
                activity.sharingDetail.extractionCode = value
                (activity.findCachedViewById(R.id.tvExtractCode) as TextView).text = value
                a_2.e("share_password_1", "set", "link_app_share", 0L)
                activity.updateSharingDetail()
            }
            dialog.dismissDialogSafely(activity.supportFragmentManager, "CountDialog")
        } else {
            showToast(activity, R.string.extraction_code_tip)
        }
    }

    override fun onCancel() {}

    override fun onRefresh() {
        dialog.setInputText(AppUtils.randomString())
    }
}
