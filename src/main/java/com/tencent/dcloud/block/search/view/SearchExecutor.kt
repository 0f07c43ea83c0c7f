package com.tencent.dcloud.block.search.view

import app.search4.SearchSortInfo
import com.tencent.cloud.smh.api.model.SearchType
import kotlin.jvm.internal.Ref

suspend fun SearchExecutor(
    infoRef: Ref.ObjectRef<SearchSortInfo>,
    activity: FileSearchActivity,
    keyword: String
) {
    // With a size limit set, an All search is narrowed to File. Other types pass through
    // unchanged.
    if ((infoRef.element.searchMaxSize != null || infoRef.element.searchMinSize != null) &&
        (activity.selectedType == SearchType.All)
    ) {
        activity.viewModelHolder.viewModel.searchType = SearchType.File
    } else {
        activity.viewModelHolder.viewModel.searchType = activity.selectedType
    }
    // Cleared first so an extension from an earlier search never carries over.
    infoRef.element.extNames = null
    if (!activity.extName.isNullOrEmpty())
        infoRef.element.extNames = arrayListOf(activity.extName!!)
    activity.viewModelHolder.viewModel.search(keyword,infoRef.element)
}
