/*
 * Shows the folder list for the personal space and uses a PersonalDirectoryLoader as its view
 * model. Opening a subfolder and opening a newly created folder both go through openFolder. It
 * pushes a fragment within FileListActivity or starts that activity, always with isRoot false and
 * a PERSONAL bundle from buildArguments. Unlike the enterprise list, it carries no team or team
 * path, registers no extra row types and does not republish items when selection mode changes.
 */
package com.tencent.qcloud.smh.drive.browse.file.list

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.base.BaseMediaActionViewModel
import app.base.PersonalExposureTracker
import app.base.SMHMediaIdentifierViewData
import app.browse.fragment.PersonalDirectoryLoader
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.files2.joinPath
import app.share3.SpaceType
import com.tencent.qcloud.smh.drive.browse.file.FileListActivity
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment

class PersonalFileListFragment : FileListFragment() {

    companion object PersonalArgumentsFactory {

        /**
         * The only builder here that can pass isRoot true; directoryPath has no default and must
         * be given.
         */
        fun newInstance(
            spaceId: String?,
            isRoot: Boolean,
            directoryPath: String
        ): FileListFragment {
            return PersonalFileListFragment().apply {
                arguments = buildArguments(
                    spaceId = spaceId,
                    isRoot = isRoot,
                    directoryPath = directoryPath
                )
            }
        }

        fun buildArguments(
            spaceId: String?,
            isRoot: Boolean,
            directoryPath: String
        ): Bundle {
            // The title is a fixed literal, and the arguments are always marked PERSONAL.
            return FileListFragment.buildArguments(
                isHome = isRoot,
                spaceId = spaceId,
                spaceName = "个人空间",
                spaceType = SpaceType.PERSONAL,
                directoryPath = directoryPath,
            )
        }
    }

    override fun openNewFolder(newFolderName: String) {
        // The new folder opens in the same space at the current path joined with its name.
        openFolder(
            spaceId = mViewModel.spaceId,
            directoryPath = joinPath(mViewModel.directoryPath, newFolderName)
        )
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        if (isVisible) {
            // A new tracker fires on every change to visible.
            PersonalExposureTracker().track()
        }
    }

    /**
     * A member rather than a companion function, because it needs this fragment's activity and
     * startNewFragment; both branches pass isRoot false.
     */
    fun openFolder(spaceId: String?, directoryPath: String) {
        if (activity is FileListActivity) {
            startNewFragment(newInstance(
                spaceId = spaceId,
                isRoot = false,
                directoryPath = directoryPath
            ))
        } else {
            FileListActivity.start(
                activity,
                PersonalFileListFragment::class.java,
                buildArguments(
                    spaceId = spaceId,
                    isRoot = false,
                    directoryPath = directoryPath
                )
            )
        }
    }

    override fun notifySelectModeChanged(enabled: Boolean) {
        super.notifySelectModeChanged(enabled)
        // Outside home the toolbar is made visible again after select mode ends; at home its
        // visibility follows enabled.
        cosToolbar.setVisibleIf(enabled)
        if (!mViewModel.isHome && !enabled) {
            cosToolbar.setVisible()
        }
    }

    override fun createViewModel2(): BaseMediaActionViewModel {
        // Scoped to this fragment and kept in mViewModel, which openNewFolder and openDirectory
        // read for the space and path.
        mViewModel = ViewModelProvider(this).get(PersonalDirectoryLoader::class.java)
        return mViewModel
    }

    override fun openDirectory(dir: SMHMediaIdentifierViewData) {
        // The media key serves as the full directoryPath without joining it to the current path.
        openFolder(
            spaceId = mViewModel.spaceId,
            directoryPath = dir.mediaIdentifier.key
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The fixed space-type key for this list; the enterprise list returns space_company.
     */
    override fun getDefaultSpaceType() = "space_personal"
}
