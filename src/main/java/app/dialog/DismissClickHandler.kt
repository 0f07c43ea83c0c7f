/*
 * Handles a ConfirmDialog button click: kind 0 reports confirmation and closes only if autoDismiss
 * is set; any other kind just closes.
 */
package app.dialog

import android.view.View

class DismissClickHandler(
    private val owner: ConfirmDialog,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
    0 -> run {
        owner.resultListener?.onConfirm()
        if (owner.autoDismiss) {
            owner.dismiss()
        }
    }
    else -> run {
        owner.dismiss()
    }
}
    }
}
