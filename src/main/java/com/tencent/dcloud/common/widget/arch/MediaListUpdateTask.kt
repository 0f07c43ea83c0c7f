/*
 * Copies the given media identifiers to targetPath by handing them to the fragment's view model.
 */
package com.tencent.dcloud.common.widget.arch

import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier

internal suspend fun CommonFileListFragment.mediaListUpdateTask(
    identifiers: List<SMHMediaIdentifier>,
    targetPath: String
) {
    mCommonFileListViewModel.copyItems(identifiers, targetPath)
}
