package app.dialog

import app.files2.showToastText

class RenameInputListener(
    val renameDialog: RenameDialog,
    val onConfirm: (RenameDialog, String, Boolean) -> Unit,
    val nameValidator: (String) -> Boolean
) : RenameDialog.InputListener {

    override fun validate(name: String): Boolean = nameValidator(name)

    override fun onNameConfirmed(dialog: RenameDialog, newName: String, isSelected: Boolean) {
        // Blank or whitespace-only names are rejected with a toast, and the callback always
        // receives the trimmed name.
        if (newName.trim().isEmpty()) {
            renameDialog.activity?.showToastText("文件名称不能为空")
            return
        }
        onConfirm(dialog, newName.trim(), isSelected)
    }

    override fun onSelectedChanged(isSelected: Boolean) {}

    override fun onCancel() {}

    override fun onRefresh() {}
}
