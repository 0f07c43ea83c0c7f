/*
 * Picks the search type and extension filter from the activity's state, then runs the search with
 * the keyword and sort info.
 */
package com.tencent.dcloud.block.search.view

import app.search4.SearchSortInfo
import com.tencent.cloud.smh.api.model.SearchType

suspend fun SearchExecutor(
    info: SearchSortInfo,
    activity: FileSearchActivity,
    keyword: String
) {
    // A size bound on the All tab narrows the search to File.
    if ((info.searchMaxSize != null || info.searchMinSize != null) &&
        (activity.currentTabType == SearchType.All)
    ) {
        activity.resultFragment.mViewModel.searchType = SearchType.File
    } else {
        activity.resultFragment.mViewModel.searchType = activity.currentTabType
    }
    // Reset first so an extension filter from an earlier search does not carry over.
    info.extName = null
    if (!activity.extName.isNullOrEmpty())
        info.extName = arrayListOf(activity.extName!!)
    activity.resultFragment.mViewModel.search(keyword,info)
}
