/*
 * Renames an item through the view model and closes the rename dialog only when the rename reports
 * success, so a failed rename leaves the dialog open.
 */
package com.tencent.dcloud.common.widget.arch

import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import app.dialog.InputDialog
import app.dialog.dismissDialogSafely

internal suspend fun CommonFileListFragment.renameFileTask(
    identifier: SMHMediaIdentifier,
    baseName: String,
    namePair: Pair<String, String>,
    keepExtension: Boolean,
    inputDialog: InputDialog
) {
    // The new name joins baseName with namePair.second, e.g. "a" and "b" give "ab".
    val success = mCommonFileListViewModel.renameItem(identifier, baseName + namePair.second, keepExtension)
    if (success) {
        inputDialog.dismissDialogSafely(parentFragmentManager, "RenameDialog")
    }
}
