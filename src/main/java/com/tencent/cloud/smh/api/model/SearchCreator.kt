package com.tencent.cloud.smh.api.model

/**
 * 搜索的创建者条件
 */
data class SearchCreator(
    val userId: String,
    val orgId: Long? = null
)
