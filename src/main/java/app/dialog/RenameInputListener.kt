/*
 * Adapts InputDialog callbacks for renaming: validation goes to nameValidator, and confirmation
 * passes on only a non-blank, trimmed name.
 */
package app.dialog

import app.files2.showToastText

class RenameInputListener(
    val renameDialog: InputDialog,
    val onConfirm: (InputDialog, String, Boolean) -> Unit,
    val nameValidator: (String) -> Boolean
) : InputDialog.InputListener {

    override fun validate(name: String): Boolean = nameValidator(name)

    override fun onConfirm(dialog: InputDialog, newName: String, isSelected: Boolean) {
        // A name of only spaces shows a toast and skips the callback; "  a.txt " arrives as
        // "a.txt".
        if (newName.trim().isEmpty()) {
            renameDialog.activity?.showToastText("文件名称不能为空")
            return
        }
        onConfirm.invoke(dialog, newName.trim(), isSelected)
    }

    override fun onSelectChanged(isSelected: Boolean) {}

    override fun onCancel() {}

    override fun onRefresh() {}
}
