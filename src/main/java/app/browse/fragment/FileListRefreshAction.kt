/*
 * A no-argument callback that opens the fragment's new-folder dialog when invoked.
 */
package app.browse.fragment

import com.tencent.qcloud.smh.drive.browse.file.FileListFragment

internal class FileListRefreshAction(private val fragment: FileListFragment) : () -> Unit {
    override fun invoke() {
        fragment.showNewFolderDialog()
    }
}
