/*
 * Handles text submitted from an input dialog on the sharing settings screen. Empty text only
 * shows a toast. Any other text becomes the share's watermark text, is shown in the watermark
 * field, and the dialog is dismissed.
 */
package sharing

import android.widget.TextView
import app.dialog.InputDialog
import app.dialog.dismissDialogSafely
import app.files2.showToastRes
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity

/**
 * 水印文字输入弹窗的回调
 */
class RenameDialogCallback(private val activity: SharingSettingsActivity) : (InputDialog, String, Boolean) -> Unit {
    override fun invoke(dialog: InputDialog, name: String, isPublic: Boolean) {
        if (name.isEmpty()) {
            activity.showToastRes(R.string.rename_toast_notempty)
            return
        }
        activity.sharingDetail.watermarkText = name
        activity.findViewById<TextView>(R.id.tvWatermarkCode).text = name
        activity.refreshModifyButton()
        // The dialog is dismissed only at the end, so after empty input it stays open for another
        // try.
        dialog.dismissDialogSafely(activity.supportFragmentManager, "showWatermark")
    }
}
