/*
 * Toggles the favorite state of the given item through the fragment's view model.
 */
package com.tencent.dcloud.common.widget.arch

import app.base.SMHMediaIdentifierViewData

internal suspend fun CommonFileListFragment.fileActionTask(fileItem: SMHMediaIdentifierViewData) {
    mCommonFileListViewModel.toggleFavorite(fileItem)
}
