/*
 * Builds the cooperation space's tab contents from spaceTabViewModel: a cooperation-space file
 * list, a group news fragment that gets the space id, directory path and history id, and a
 * SharedManageFragment for multi-select.
 */
package com.tencent.qcloud.smh.drive.browse.file.tab

import android.os.Bundle

import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import com.tencent.qcloud.smh.drive.browse.file.list.CooperationSpaceListFragment
import com.tencent.qcloud.smh.drive.browse.file.tab.list.SpaceGroupNewsFragment
import com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment

class CooperationTabFragment : SpaceFileTabFragment() {
    override fun createFileListFragment(): FileListFragment {
        // Whatever arguments newInstance sets are replaced by this tab's own Bundle, so the list
        // ends up reading the tab's arguments.
        return CooperationSpaceListFragment.newInstance(
            spaceTabViewModel.spaceId,
            spaceTabViewModel.spaceName,
            false,
            spaceTabViewModel.team,
            spaceTabViewModel.directoryPath,
            null
        ).apply { arguments = this@CooperationTabFragment.arguments }
    }

    override fun createGroupNewsFragment(): SpaceGroupNewsFragment {
        return SpaceGroupNewsFragment().apply {
            // The news fragment receives the space id, directory path and history id under these
            // keys.
            arguments = Bundle().apply {
                putString("arg_space_id_key", spaceTabViewModel.spaceId)
                putString("arg_path_key", spaceTabViewModel.directoryPath)
                putLong("arg_history_id_key", spaceTabViewModel.historyId)
            }
        }
    }

    /**
     * The multi-select fragment is created without arguments.
     */
    override fun createMultiSelectFragment(): MultiSelectFragment = SharedManageFragment()
}
