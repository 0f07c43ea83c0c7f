/*
 * Wraps a dialog's result callback so that each choice reaches the caller before the dialog is
 * dismissed.
 */
package app.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * 弹窗里的一次选择：先把结果交给 block（null 表示删除），再关闭弹窗。
 */
class PendingClick<T, D : DialogFragment>(
    val block: (T?) -> Unit,
    val dialog: D,
    val fragmentManager: FragmentManager,
) {
    /** 弹窗显示时所用的 tag。 */
    val tag: String get() = dialog.tag ?: ""

    fun onSelect(item: T) {
        // The caller's block runs first, while the dialog is still showing.
        block.invoke(item)
        // Dismissal uses the dialog's own tag, so callers never pass one.
        dialog.dismissDialogSafely(fragmentManager, tag)
    }

    fun onDelete() {
        // Deletion reuses the same block, which can tell it apart only by the null.
        block.invoke(null)
        dialog.dismissDialogSafely(fragmentManager, tag)
    }
}
