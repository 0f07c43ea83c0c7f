/*
 * Extension that lets a CommonFileListFragment delete the given identifiers by suspending on its
 * list view model's deleteMedias.
 */
package com.tencent.dcloud.common.widget.arch

import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier

/**
 * 批量删除选中的文件
 *
 * @param selectedIMages 选中的图片
 *
 * @receiver [CommonFileListFragment]
 */
suspend fun CommonFileListFragment.deleteSelectedItems(selectedIMages: List<SMHMediaIdentifier>) {
    mCommonFileListViewModel.deleteMedias(selectedIMages)
}
