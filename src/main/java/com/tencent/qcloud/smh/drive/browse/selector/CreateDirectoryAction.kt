/*
 * Once the view model reports the folder was created under the current directory, closes the input
 * dialog. It then opens a directory selector on the new folder in the same space and team, and
 * shows a success toast.
 */
package com.tencent.qcloud.smh.drive.browse.selector

import com.tencent.cofile.R
import app.dialog.InputDialog
import app.dialog.dismissDialogSafely
import app.files2.joinPath
import app.files2.showToastRes

internal suspend fun DirectorySelectorFragment.createDirectoryAction(
    folderName: String,
    createDialog: InputDialog
) {
    val success = mViewModel.createFolder(folderName)
    // On failure nothing happens here, so the dialog stays open for another try.
    if (success) {
        createDialog.dismissDialogSafely(parentFragmentManager, "CreateDirectoryFragment")
        startNewFragment(
            DirectorySelectorFragment.newInstance(
                mViewModel.getSpaceId2(),
                directoryPath = mViewModel.getDirectoryRef().directoryPath().joinPath(folderName),
                team = mViewModel.team, teamPath = mViewModel.teamPath
            )
        )
        context?.showToastRes(R.string.new_folder_success)
    }
}
