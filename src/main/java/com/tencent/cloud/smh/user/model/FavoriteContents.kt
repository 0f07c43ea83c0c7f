/*
 * Holds one page of favorite items with its paging counts, eTag and nextMarker.
 */
package com.tencent.cloud.smh.user.model

data class FavoriteContents(
    val totalNum: Int,
    val page: Int,
    val pageSize: Int,
    val contents: List<FavoriteItem>,
    val eTag: String? = null,
    val nextMarker: String? = null
)
