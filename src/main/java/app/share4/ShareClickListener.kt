package app.share4

import android.view.View

// Reports the chosen share target to the dialog's callback as a numeric code.
class ShareClickListener(val dialog: ShareDialogFragment, val index: Int) : View.OnClickListener {
        override fun onClick(view: View) {
            // Only index 0 reports 100; every other index reports 300, and the dialog passes 0 and
            // 1.
            when (index) {
                0 -> {
                    dialog.resultCallback?.onIdSelected(100L)
                }

                else -> {
                    dialog.resultCallback?.onIdSelected(300L)
                }
            }
        }
    }
