/*
 * Handles the other buttons of the same SpeedDialogFragment: action 0 passes 4, 1 passes 2, and
 * any other value passes 0 to speedListener. The dialog is dismissed in every case.
 */
package app.preview2

import android.view.View

internal class MenuOptionClickListener(private val dialog: SpeedDialogFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                dialog.speedListener?.invoke(4)
                dialog.dismiss()
            }
            1 -> {
                dialog.speedListener?.invoke(2)
                dialog.dismiss()
            }
            else -> {
                dialog.speedListener?.invoke(0)
                dialog.dismiss()
            }
        }
    }
}
