/*
 * Handles ConfirmDialog checkbox clicks: kind 0 flips ivSelect's selected state; any other kind
 * reports that state and closes if autoDismiss is set.
 */
package app.dialog

import android.view.View

class SelectClickHandler(
    private val owner: ConfirmDialog,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
    0 -> run {
        owner.ivSelect.isSelected = !owner.ivSelect.isSelected
    }
    else -> run {
        owner.resultListener?.onSelectedChanged(owner.ivSelect.isSelected)
        if (owner.autoDismiss) {
            owner.dismiss()
        }
    }
}
    }
}
