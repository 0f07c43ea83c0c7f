/*
 * Passes every Back key event, press and release alike, to the loading dialog's back listener, and
 * reports it handled only when cancelableOnBack is set.
 */
package app.dialog

import android.content.DialogInterface
import android.view.KeyEvent

class BackKeyListener constructor(private val currentDialog: LoadingDialog) :
    DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            currentDialog.backListener?.onBackPressed()
        }
        return currentDialog.cancelableOnBack && keyCode == KeyEvent.KEYCODE_BACK
    }
}
