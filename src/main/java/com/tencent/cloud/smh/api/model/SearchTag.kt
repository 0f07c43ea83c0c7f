package com.tencent.cloud.smh.api.model

/**
 * 搜索的标签条件
 */
data class SearchTag(
    val id: Long,
    val value: String? = null
)
