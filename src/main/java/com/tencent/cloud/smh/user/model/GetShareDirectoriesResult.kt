/*
 * Holds share media details with an Int total and optional eTag and nextMarker.
 */
package com.tencent.cloud.smh.user.model

data class GetShareDirectoriesResult(
    val totalNum: Int,
    val contents: List<ShareMediaDetail>,
    val eTag: String? = null,
    val nextMarker: String? = null,
)
