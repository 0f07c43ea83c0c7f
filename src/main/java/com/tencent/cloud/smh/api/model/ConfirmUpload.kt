package com.tencent.cloud.smh.api.model

/**
 * 确认上传后的文件信息
 */
data class ConfirmUpload(
    val path: List<String>,
    val name: String? = null,
    val type: MediaType? = null,
    val fileType: FileType? = null,
    val size: Long? = null,
    val crc64: String? = null,
    val eTag: String? = null,
    val contentType: String? = null,
    val creationTime: String? = null,
    val modificationTime: String? = null,
    val previewByDoc: Boolean? = null,
    val previewByCI: Boolean? = null,
    val previewAsIcon: Boolean? = null,
    val metaData: Map<String, String>? = null
)
