/*
 * Builds the enterprise space's tab contents from spaceTabViewModel: an enterprise file list, a
 * group news fragment with no arguments, and a SharedManageFragment for multi-select that gets the
 * space id, directory path and history id.
 */
package com.tencent.qcloud.smh.drive.browse.file.tab

import android.os.Bundle

import app.log.Logger2

import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import com.tencent.qcloud.smh.drive.browse.file.list.EnterpriseFileListFragment
import com.tencent.qcloud.smh.drive.browse.file.tab.list.SpaceGroupNewsFragment
import com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment

class EnterpriseTabFragment : SpaceFileTabFragment() {
    
    override fun createFileListFragment(): FileListFragment {
        // Whatever arguments newInstance sets are replaced by this tab's own Bundle, so the list
        // reads the tab's arguments.
        return EnterpriseFileListFragment.newInstance(
            spaceTabViewModel.spaceId,
            false,
            spaceTabViewModel.team,
            spaceTabViewModel.directoryPath,
            null
        ).apply { arguments = this@EnterpriseTabFragment.arguments }
    }
    
    override fun createGroupNewsFragment(): SpaceGroupNewsFragment {
        Logger2.debug("")
        // Unlike the cooperation tab, this news fragment gets no Bundle.
        return SpaceGroupNewsFragment()
    }
    
    override fun createMultiSelectFragment(): MultiSelectFragment {
        // Multi-select receives the space id, path and history id under the same keys that the
        // cooperation tab gives its news fragment.
        return SharedManageFragment().apply {
            arguments = Bundle().apply {
                putString("arg_space_id_key", spaceTabViewModel.spaceId)
                putString("arg_path_key", spaceTabViewModel.directoryPath)
                putLong("arg_history_id_key", spaceTabViewModel.historyId)
            }
        }
    }
}
