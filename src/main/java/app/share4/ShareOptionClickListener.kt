package app.share4

import android.view.View
import app.dialog.dismissDialogSafely

// Index 0 closes the dialog; the others report a share target code to the callback.
class ShareOptionClickListener(val dialog: ShareDialogFragment, val index: Int) : View.OnClickListener {
        override fun onClick(view: View) {
            // Index 0 only dismisses and never calls the callback; index 1 reports 200, and any
            // higher index reports 400.
            when (index) {
                0 -> {
                    dismissDialogSafely(dialog, dialog.parentFragmentManager, "share_to")
                }

                1 -> {
                    dialog.resultCallback?.onIdSelected(200L)
                }

                else -> {
                    dialog.resultCallback?.onIdSelected(400L)
                }
            }
        }
    }
