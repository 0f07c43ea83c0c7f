/*
 * Click handler for ValidPeriodDialog: action 0 calls the host's onConfirm and dismisses only when
 * autoDismiss is set, while any other action just dismisses.
 */
package app.dialog

import android.view.View

/**
 *
 * @param host ValidPeriodDialog
 * @param action Int
 */
class DismissClickListener(
    private val host: ValidPeriodDialog,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> onClick0(view)
            else -> onClick1(view)
        }
    }

    private fun onClick0(view: View) {
        host.resultListener?.onConfirm()
        if (host.autoDismiss) host.dismiss()
    }

    private fun onClick1(view: View) {
        host.dismiss()
    }
}
