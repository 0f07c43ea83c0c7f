/*
 * Handles the login-refused confirm dialog. Any result only dismisses it under the tag
 * "showNotAllowLogin". Confirming also dismisses it and then opens a secure web page with a fixed
 * title and address.
 */
package app.login

import app.dialog.DialogCallback
import app.dialog.ConfirmDialog
import app.dialog.dismissDialogSafely
import com.tencent.cloud.smh.drive.BaseLoginActivity
import com.tencent.dcloud.common.widget.SecureWebActivity

class LoginDialogCallback(private val dialog: ConfirmDialog, private val activity: BaseLoginActivity) : DialogCallback {
    override fun onResult(result: Boolean) {
        // The result value is ignored, and the dialog is dismissed either way.
        dismissDialogSafely(dialog, activity.supportFragmentManager, "showNotAllowLogin")
    }

    override fun onConfirm() {
        dismissDialogSafely(dialog, activity.supportFragmentManager, "showNotAllowLogin")
        // The dialog is dismissed before the web screen is started, in the same call.
        SecureWebActivity.start(activity, "示例云", "https://cloud.example/solution/drive")
    }
}
