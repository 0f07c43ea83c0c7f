/*
 * Holds group user details, a Long total, and optional eTag and nextMarker.
 */
package com.tencent.cloud.smh.user.model

data class GetGroupUsersResult(
    val contents: List<GroupUserDetail>,
    val totalNum: Long,
    val eTag: String? = null,
    val nextMarker: String? = null,
)
