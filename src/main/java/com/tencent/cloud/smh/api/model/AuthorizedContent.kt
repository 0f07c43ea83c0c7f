package com.tencent.cloud.smh.api.model

/**
 * 授权目录列表的一页
 */
data class AuthorizedContent(
    val totalNum: Long? = null,
    val contents: List<AuthorizedItem>,
    val eTag: String? = null,
    val nextMarker: String? = null
)

/**
 * 授权目录列表的一项；path 为目录在其空间内的路径段
 */
data class AuthorizedItem(
    val spaceId: String,
    val name: String,
    val type: MediaType,
    val userId: String? = null,
    val creationTime: String? = null,
    val modificationTime: String? = null,
    val authorityList: MediaAuthority? = null,
    val authorityButtonList: MediaAuthorityButton? = null,
    val localSync: LocalSync? = null,
    val path: List<String>,
    val user: UserBrief? = null,
    val team: TeamBrief? = null
)
