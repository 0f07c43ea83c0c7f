/*
 * Handles the refresh and confirm clicks of an InputDialog, depending on the type given at
 * construction. It forwards both to the dialog's these callbacks.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class InputDialogClickListener(private val dialog: InputDialog, private val type: Int) :
    View.OnClickListener {

    // type 0 refreshes, any other type confirms the input
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                dialog.these?.onRefresh()
            }
            else -> {
                // Confirm is ignored when the selection icon is on and hasText rejects the typed
                // text. With the icon off, any text goes on to onConfirm.
                if (!dialog.hasText(dialog.nameEdit.text.toString()) && dialog.selectIcon.isSelected) {
                    return
                }
                // disable keyboard
                val inputMethodManager = dialog.nameEdit.context.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(
                    dialog.nameEdit.windowToken,
                    0
                )

                // Confirm does not dismiss the dialog here. onConfirm receives the dialog itself,
                // so closing it is left to that callback.
                dialog.these?.onConfirm(
                    dialog,
                    dialog.nameEdit.text.toString(),
                    dialog.selectIcon.isSelected
                )
            }
        }
    }


}
