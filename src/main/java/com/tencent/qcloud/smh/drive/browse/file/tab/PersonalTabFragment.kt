/*
 * Builds the personal space's tab contents: a PersonalFileListFragment for the file list, a
 * SpaceGroupNewsFragment with no arguments, and a SharedManageFragment for multi-select that gets
 * the space id, directory path and history id from spaceTabViewModel.
 */
package com.tencent.qcloud.smh.drive.browse.file.tab

import android.os.Bundle

import app.share3.SpaceType

import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import com.tencent.qcloud.smh.drive.browse.file.list.PersonalFileListFragment
import com.tencent.qcloud.smh.drive.browse.file.tab.list.SpaceGroupNewsFragment
import com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment

class PersonalTabFragment : SpaceFileTabFragment() {
    
    override fun createFileListFragment(): FileListFragment {
        // Both values are read once here, when the list fragment is created, so later changes in
        // the view model do not reach this fragment.
        val spaceId = spaceTabViewModel.spaceId
        val directoryPath = spaceTabViewModel.directoryPath
        
        // 个人空间
        return PersonalFileListFragment().apply {
            arguments =
                    FileListFragment.FACTORY.buildArguments(false, spaceId, "个人空间",
                                                            SpaceType.PERSONAL, directoryPath
                                                            )
            arguments = this@PersonalTabFragment.arguments
        }
    }
    
    override fun createGroupNewsFragment(): SpaceGroupNewsFragment {
        // Created with no arguments.
        return SpaceGroupNewsFragment()
    }
    
    override fun createMultiSelectFragment(): MultiSelectFragment {
        // The three keys carry the current space id, directory path and history id, in the same
        // form the other tabs use.
        return SharedManageFragment().apply {
            arguments = Bundle().apply {
                putString("arg_space_id_key", spaceTabViewModel.spaceId)
                putString("arg_path_key", spaceTabViewModel.directoryPath)
                putLong("arg_history_id_key", spaceTabViewModel.historyId)
            }
        }
    }
}
