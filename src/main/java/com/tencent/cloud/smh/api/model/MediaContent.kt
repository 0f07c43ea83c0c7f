package com.tencent.cloud.smh.api.model

/**
 * 目录列表中的一项（文件或目录）
 */
data class MediaContent(
    val name: String,
    val type: MediaType? = null,
    val fileType: FileType? = null,
    val path: List<String>? = null,
    val contentType: String? = null,
    val crc64: String? = null,
    val inode: String? = null,
    val size: Long? = null,
    val creationTime: String? = null,
    val modificationTime: String? = null,
    val eTag: String? = null,
    val removedByQuota: Boolean? = null,
    val previewByDoc: Boolean? = null,
    val previewByCI: Boolean? = null,
    val previewAsIcon: Boolean? = null,
    val authorityList: MediaAuthority? = null,
    val authorityButtonList: MediaAuthorityButton? = null,
    val localSync: LocalSync? = null,
    val userId: String? = null,
    val objectKey: String? = null
)
