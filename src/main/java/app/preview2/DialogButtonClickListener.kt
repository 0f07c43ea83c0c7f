/*
 * Handles a click on a SpeedDialogFragment button, chosen by action: 0, 1 and 2 pass 5, 3 and 1 to
 * the dialog's speedListener, and any other value passes nothing. The dialog is dismissed in every
 * case.
 */
package app.preview2

import android.view.View

internal class DialogButtonClickListener(private val dialog: SpeedDialogFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                dialog.speedListener?.invoke(5)
                dialog.dismiss()
            }
            1 -> {
                dialog.speedListener?.invoke(3)
                dialog.dismiss()
            }
            2 -> {
                dialog.speedListener?.invoke(1)
                dialog.dismiss()
            }
            else -> {
                dialog.dismiss()
            }
        }
    }
}
