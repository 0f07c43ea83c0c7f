package com.tencent.cloud.smh.api.model

/**
 * 新建目录的结果
 */
data class CreateDirectoryResult(
    val path: List<String>? = null,
    val creationTime: String? = null
)
