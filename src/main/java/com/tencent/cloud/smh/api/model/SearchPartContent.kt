package com.tencent.cloud.smh.api.model

/**
 * 搜索结果的一页；nextMarker 用于取下一页
 */
data class SearchPartContent(
    val searchId: String? = null,
    val nextMarker: Long? = null,
    val hasMore: Boolean? = null,
    val contents: List<SearchItem> = emptyList()
)
