package com.tencent.cloud.smh.api.model

/**
 * 列目录的一页：目录本身的权限、同步信息和计数，以及其中的条目
 */
data class MediaList(
    val path: List<String>? = null,
    val totalNum: Int? = null,
    val fileCount: Int? = null,
    val subDirCount: Int? = null,
    val authorityList: MediaAuthority? = null,
    val authorityButtonList: MediaAuthorityButton? = null,
    val localSync: LocalSync? = null,
    val nextMarker: String? = null,
    val eTag: String? = null,
    val contents: List<MediaContent>
)
