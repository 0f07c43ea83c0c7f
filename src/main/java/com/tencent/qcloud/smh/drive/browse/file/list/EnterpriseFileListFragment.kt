/*
 * Shows the folder list for the company space and adds team rows and a collapse row to the shared
 * list adapter. Opening a team, a subfolder or a new folder always goes through openFolder. It
 * either pushes a fragment inside FileListActivity or starts that activity, always with isRoot
 * false and a COMPANY bundle from buildArguments. The view model is created once in
 * createViewModel2 and read through mViewModel. Changes to selection mode and collapse clicks both
 * republish its items, and moving any folder first asks the user through a confirm dialog.
 */
package com.tencent.qcloud.smh.drive.browse.file.list

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.BaseMediaActionViewModel
import app.base.EnterpriseExposureTracker
import app.base.ListItem
import app.base.SMHMediaIdentifierViewData
import app.browse.fragment.FileListViewModel
import app.collapse.CollapseAdapter
import app.collapse.CollapseViewData
import app.collapse.TeamViewData
import app.dialog.DialogCallback
import app.dialog.ConfirmDialog
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.files2.joinPath
import app.filelist.BaseItemAdapter
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.list.MultiTypeDelegate
import app.share3.SpaceType
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.user.model.Team
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.qcloud.smh.drive.browse.file.FileListActivity
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import kotlinx.coroutines.launch

class EnterpriseFileListFragment: FileListFragment() {

    companion object EnterpriseArgumentsFactory {

        fun openFolder(
            fromFragment: EnterpriseFileListFragment,
            spaceId: String?,
            team: Team? = null,
            directoryPath: String = "",
            isMovable: Boolean = false,
            canAddDir: Boolean = true,
            teamPath: ArrayList<String>? = null
        ) {
            // When already hosted by FileListActivity, the folder is stacked as a new fragment in
            // the same activity; from any other host a fresh FileListActivity is started with the
            // fragment class and the same bundle. isMovable is handed on under the name
            // isEditable.
            if (fromFragment.activity is FileListActivity) {
                fromFragment.startNewFragment(
                    EnterpriseFileListFragment().apply {
                        arguments = buildArguments(
                            spaceId = spaceId,
                            isRoot = false,
                            team = team,
                            directoryPath = directoryPath,
                            isEditable = isMovable,
                            canAddDir = canAddDir,
                            teamPath = teamPath
                        )
                    }
                )
            } else {
                FileListActivity.start(
                    fromFragment.activity,
                    EnterpriseFileListFragment::class.java,
                    buildArguments(
                        spaceId = spaceId,
                        isRoot = false,
                        team = team,
                        directoryPath = directoryPath,
                        isEditable = isMovable,
                        canAddDir = canAddDir,
                        teamPath = teamPath
                    )
                )
            }
        }

        /**
         * The only builder in this class that lets the caller set isRoot; every openFolder path
         * passes false.
         */
        fun newInstance(
            spaceId: String?,
            isRoot: Boolean,
            team: Team? = null,
            directoryPath: String = "",
            teamPath: ArrayList<String>? = null,
            canAddDir: Boolean = true
        ): FileListFragment {
            return EnterpriseFileListFragment().apply {
                arguments = buildArguments(
                    spaceId = spaceId,
                    isRoot = isRoot,
                    team = team,
                    directoryPath = directoryPath,
                    canAddDir = canAddDir,
                    teamPath = teamPath
                )
            }
        }

        /**
         * The title always comes from the enterprise-space string resource, whatever the folder.
         */
        fun buildArguments(
            spaceId: String?,
            isRoot: Boolean,
            team: Team? = null,
            directoryPath: String = "",
            isEditable: Boolean = false,
            canAddDir: Boolean = true,
            teamPath: ArrayList<String>? = null
        ): Bundle {
            // isRoot becomes isHome, which notifySelectModeChanged later reads to decide whether
            // the toolbar is forced visible.
            return FileListFragment.buildArguments(
                isHome = isRoot,
                spaceId = spaceId,
                spaceName = ResourcesUtils.getString(R.string.config_space_enterprise),
                spaceType = SpaceType.COMPANY,
                directoryPath = directoryPath,
                team = team,
                teamPath = teamPath
            )
        }
    }

    private val folderClickListener = object : BaseItemAdapter.ItemClickListener<ListItem> {
        override fun onItemClick(holder: ItemViewHolder, item: ListItem) {
            // The cast holds because configureAdapter registers this listener only on the
            // TeamViewData delegate; any other item type would throw ClassCastException.
            item as TeamViewData
            val teamPath = arrayListOf<String>()
            // When the current teamPath is null, the new list stays empty and the clicked name is
            // not added. Otherwise the current path is copied and the clicked name appended, e.g.
            // [A] plus team B gives [A, B].
            mViewModel.teamPath?.apply {
                teamPath.addAll(this)
                teamPath.add(item.name)
            }
            // The child opens in the team row's own spaceId, with a Team built from the row's id
            // and name and isMovable true; openNewFolder and openDirectory pass false instead.
            openFolder(
                fromFragment = this@EnterpriseFileListFragment,
                spaceId = item.spaceId,
                team = Team(item.id, item.name),
                isMovable = true,
                canAddDir = true,
                teamPath = teamPath
            )
        }
    }

    private val addEntryListener = object : CollapseAdapter.CollapseListener {
        override fun onCollapse(holder: ItemViewHolder) {
            // Runs in lifecycleScope, so a publish still pending is cancelled along with the
            // fragment's lifecycle.
            lifecycleScope.launch {
                mViewModel.publishItems()
            }
        }
    }

    override fun configureAdapter(adapter: DiffItemAdapter) {
        super.configureAdapter(adapter)

        adapter.apply {
            // These registrations come after super's, so the team rows get the folder click
            // listener and the collapse rows get addEntryListener on top of the base item types.
            register(TeamViewData::class.java, MultiTypeDelegate(3).apply {
                clickListener = folderClickListener
            })
            register(CollapseViewData::class.java, CollapseAdapter().apply {
                listener = addEntryListener
            })
        }
    }

    override fun openNewFolder(newFolderName: String) {
        // Keeps the current space, team and teamPath, so the new folder opens in the same team
        // context at the current path joined with its name.
        openFolder(
            fromFragment = this,
            spaceId = mViewModel.spaceId,
            team = mViewModel.team,
            directoryPath = joinPath(mViewModel.directoryPath, newFolderName),
            isMovable = false,
            canAddDir = true,
            teamPath = mViewModel.teamPath
        )
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        if (isVisible) {
            // A new tracker is built and fires on every change to visible, not only the first.
            EnterpriseExposureTracker().track()
        }
    }

    override fun notifySelectModeChanged(enabled: Boolean) {
        super.notifySelectModeChanged(enabled)
        // At home the toolbar's visibility follows enabled; outside home it is made visible again
        // when select mode ends, so it is shown in both states there.
        cosToolbar.setVisibleIf(enabled)
        if (!mViewModel.isHome && !enabled) {
            cosToolbar.setVisible()
        }
        (mViewModel as? FileListViewModel)?.apply {
            filterDisabled = !enabled
        }
        lifecycleScope.launch {
            mViewModel.publishItems()
        }
    }

    override fun createViewModel2(): BaseMediaActionViewModel {
        // Scoped to this fragment through ViewModelProvider(this), and stored in mViewModel as
        // well as returned, so the rest of the class reads the same instance.
        mViewModel = ViewModelProvider(this).get(FileListViewModel::class.java)
        return mViewModel
    }

    override fun moveMedias(medias: List<SMHMediaIdentifier>, dstPath: String) {
        // Moving folders asks the user first how to treat their authorities
        if (medias.all { it.type != MediaType.dir }) {
            lifecycleScope.launch {
                mCommonFileListViewModel.moveItems(medias, dstPath, true)
            }
        } else {
            ConfirmDialog().apply {
                configure(
                    ResourcesUtils.getString(R.string.move_toast_authority_title),
                    ResourcesUtils.getString(R.string.move_toast_authority_content),
                    ResourcesUtils.getString(R.string.no),
                    ResourcesUtils.getString(R.string.yes),
                    titleVisible = true,
                    contentVisible = true
                )
            }.showWithResultListener(parentFragmentManager, "MoveAuthorityDialog",
                object : DialogCallback {
                    // Cancel (no) moves with the flag false, confirm (yes) with it true.
                    override fun onResult(noCheck: Boolean) {
                        // noCheck is not read here. Neither callback skips the move: both launch
                        // moveItems and differ only in the flag.
                        lifecycleScope.launch {
                            mCommonFileListViewModel.moveItems(medias, dstPath, false)
                        }
                    }

                    override fun onConfirm() {
                        lifecycleScope.launch {
                            mCommonFileListViewModel.moveItems(medias, dstPath, true)
                        }
                    }
                })
        }
    }

    override fun openDirectory(dir: SMHMediaIdentifierViewData) {
        // The media key is used as the whole directoryPath rather than being joined to the current
        // path as openNewFolder does.
        openFolder(
            fromFragment = this,
            spaceId = mViewModel.spaceId,
            team = mViewModel.team,
            directoryPath = dir.mediaIdentifier.key,
            isMovable = false,
            canAddDir = true,
            teamPath = mViewModel.teamPath
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The fixed space-type key for this list; the personal list returns space_personal.
     */
    override fun getDefaultSpaceType() = "space_company"
}
