/*
 * Reacts to an id picked from an extraction-code option list. Id 2 clears the code, resets the
 * tvExtractCode label and refreshes the modify button. Id 3 opens an input dialog prefilled with
 * the current code, and ExtractionCodeListener handles what is entered. Any other id, such as a
 * cancel, is ignored.
 */
package sharing

import android.widget.TextView
import app.dialog.InputDialog
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity
import kotlinx.android.synthetic.main.findCachedViewById

class ExtractCodeOptionHandler(private val sharingActivity: SharingSettingsActivity) :
    Function1<Long, Unit> {
    override fun invoke(it : Long) {
        if (it == 2L) {
            // Clearing a code that is already empty does nothing, so the modify button is not
            // refreshed.
            if (sharingActivity.sharingDetail.extractionCode != "") {
                sharingActivity.sharingDetail.extractionCode = ""
                val tvExtractCodeContent = sharingActivity.findViewById<TextView>(R.id.tvExtractCode)
                tvExtractCodeContent.text = "未设置提取码"
                sharingActivity.refreshModifyButton()
            }
        } else if (it == 3L) {
            val inputDialog: InputDialog = InputDialog()
            val title = sharingActivity.getString(R.string.extraction_code_settings)
            // The dialog starts from the stored code, so editing begins with the current value.
            val content = sharingActivity.sharingDetail.extractionCode
            val contentHint = sharingActivity.getString(R.string.extraction_code_tip)
            val cancelButtonText = sharingActivity.getString(R.string.cancel)
            val okButtonText = sharingActivity.getString(R.string.ok)
            inputDialog.setArgs(
                title,
                content,
                4,
                contentHint,
                "",
                cancelButtonText,
                okButtonText,
                refreshVisible = true
            )
            // The listener receives both the activity and this dialog instance.
            inputDialog.show4(sharingActivity.supportFragmentManager, ExtractionCodeListener(sharingActivity, inputDialog))
        }
    }
}
