package app.dialog

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class DialogClickListener2(private val dialog: InputDialog, private val type: Int) :
    View.OnClickListener {

    // type 0 toggles the selection, any other type cancels the dialog
    override fun onClick(v: View) {
        // Type 0 flips the selection and reports the new state.
        when (type) {
            0 -> {
                dialog.ivSelect.isSelected = !dialog.ivSelect.isSelected
                dialog.listener?.onSelectedChanged(dialog.ivSelect.isSelected)
            }
            else -> {
                dialog.listener?.onCancel()
                val inputMethodManager = dialog.etName.context.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                // Hidden before dismiss() while the input still holds its window token.
                inputMethodManager.hideSoftInputFromWindow(
                    dialog.etName.windowToken,
                    0
                ) //强制隐藏键盘
                dialog.dismiss()
            }

        }
    }

}
