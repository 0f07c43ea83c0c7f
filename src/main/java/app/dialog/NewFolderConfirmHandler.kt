/*
 * Checks a new folder name: a name with a slash shows a not-supported toast instead of reaching
 * onConfirm.
 */
package app.dialog

import android.content.Context
import app.files2.showToastRes
import com.tencent.cofile.R

class NewFolderConfirmHandler(
    private val context: Context,
    private val onConfirm: (InputDialog, String) -> Unit,
) : (InputDialog, String, Boolean) -> Unit {
    /**
     * The valid flag is ignored; only the slash check decides.
     */
    override fun invoke(dialog: InputDialog, name: String, valid: Boolean) {
        val hasSlash = name.contains("/")
        if (hasSlash) {
            showToastRes(context, R.string.new_folder_toast_notsupport)
        } else {
            onConfirm(dialog, name)
        }
    }
}
