package com.tencent.cloud.smh.api.model

/**
 * 搜索结果中的一项；highlight 为带高亮标记的文件名
 */
data class SearchItem(
    val name: String,
    val path: List<String>,
    val type: MediaType? = null,
    val fileType: FileType? = null,
    val userId: String? = null,
    val userOrgId: String? = null,
    val creationTime: String? = null,
    val modificationTime: String? = null,
    val contentType: String? = null,
    val size: Long? = null,
    val eTag: String? = null,
    val crc64: String? = null,
    val inode: String? = null,
    val metaData: Map<String, String>? = null,
    val authorityList: MediaAuthority? = null,
    val authorityButtonList: MediaAuthorityButton? = null,
    val localSync: LocalSync? = null,
    val previewByDoc: Boolean? = null,
    val previewByCI: Boolean? = null,
    val isFavorite: Boolean? = null,
    val highlight: HighLight? = null
)
