package com.tencent.cloud.smh.api.model

/**
 * 文件信息，cosUrl 为下载或预览地址（有时效）
 */
data class FileInfo(
    val path: List<String>? = null,
    val name: String? = null,
    val type: MediaType? = null,
    val fileType: FileType? = null,
    val size: Long? = null,
    val crc64: String? = null,
    val eTag: String? = null,
    val contentType: String? = null,
    val creationTime: String? = null,
    val modificationTime: String? = null,
    val cosUrl: String,
    val metaData: Map<String, String>? = null
)
