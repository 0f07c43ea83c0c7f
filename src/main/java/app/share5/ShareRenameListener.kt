/*
 * Applies the dialog text as the share's watermark text, then updates the on-screen label or
 * regenerates the link.
 */
package app.share5

import android.widget.TextView
import app.dialog.InputDialog
import app.dialog.dismissDialogSafely
import app.files2.showToastRes
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.SharingActivity

class ShareRenameListener(private val activity: SharingActivity) : (InputDialog, String, Boolean) -> Unit {
    override fun invoke(dialog: InputDialog, text: String, c: Boolean) {
        val newName = text
        // Empty text only shows a toast and keeps the dialog open; whitespace-only text is
        // accepted.
        if (newName.isEmpty()) {
            activity.showToastRes(R.string.rename_toast_notempty)
        } else {
            this.activity.shareDetail.watermarkText = newName
            // Without a link, only the label changes.
            if (this.activity.shareDetail.url == null) {
                this.activity.findViewById<TextView>(R.id.tvWatermarkCode).setText(newName)
            } else {
                activity.refreshShareLink()
            }
            dismissDialogSafely(dialog, this.activity.supportFragmentManager, "showWatermark")
        }
    }
}
