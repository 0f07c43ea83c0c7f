/*
 * Click handler for ChooseCaptureDialog: action 0 only dismisses it, while any other action first
 * reports selectResult through the host's onChoose and then dismisses.
 */
package app.dialog

import android.view.View

/**
 *
 * @param host ChooseCaptureDialog
 * @param action Int
 */
class DialogActionListener(
    private val host: ChooseCaptureDialog,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> onClick0(view)
            else -> onClick1(view)
        }
    }

    private fun onClick0(view: View) {
        host.dismiss()
    }

    private fun onClick1(view: View) {
        host.onChoose?.invoke(ChooseCaptureDialog.selectResult)
        host.dismiss()
    }
}
