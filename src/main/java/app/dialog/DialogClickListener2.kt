/*
 * Handles clicks on an InputDialog's selection icon or its cancel control, depending on the type
 * given at construction. A toggle is reported through these.onSelectChanged. A cancel reports
 * onCancel, hides the keyboard and then dismisses the dialog.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class DialogClickListener2(private val dialog: InputDialog, private val type: Int) :
    View.OnClickListener {

    // type 0 toggles the selection, any other type cancels the dialog
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                dialog.selectIcon.isSelected = !dialog.selectIcon.isSelected
                dialog.these?.onSelectChanged(dialog.selectIcon.isSelected)
            }
            else -> {
                // The cancel callback runs before the keyboard is hidden and the dialog is
                // dismissed. While it runs, nameEdit and the dialog are still attached.
                dialog.these?.onCancel()
                val inputMethodManager = dialog.nameEdit.context.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(
                    dialog.nameEdit.windowToken,
                    0
                ) //强制隐藏键盘
                dialog.dismiss()
            }

        }
    }

}
