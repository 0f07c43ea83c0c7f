package com.tencent.cloud.smh.api.model

/**
 * 批量操作中一项的结果
 */
data class BatchResponseItem(
    val status: Int,
    val recycledItemId: Long? = null,
    val path: List<String>? = null,
    val copySource: String? = null,
    val code: String? = null,
    val message: String? = null
)
