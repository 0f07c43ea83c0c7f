/*
 * Confirms the new-folder dialog: inside the fragment's lifecycle scope it creates a folder from
 * the trimmed name through the view model, then dismisses the dialog, opens the folder and
 * announces it.
 */
package app.browse.fragment

import androidx.lifecycle.lifecycleScope
import app.dialog.InputDialog
import app.dialog.dismissDialogSafely
import app.files2.showToastRes
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import kotlinx.coroutines.launch

internal class CreateDirectoryDialogCallback(private val fragment: FileListFragment) :
    (InputDialog, String) -> Unit {
    override fun invoke(dialog: InputDialog, name: String) {
        fragment.lifecycleScope.launch {
            val folderName = name.trim()
            // When this returns false nothing else happens, so the dialog stays open for another
            // name.
            if (fragment.mViewModel.createFolder(folderName)) {
                dismissDialogSafely(dialog, fragment.parentFragmentManager, "CreateDirectoryFragment")
                fragment.openNewFolder(folderName)
                fragment.context?.showToastRes(R.string.new_folder_success)
            }
        }
    }
}
