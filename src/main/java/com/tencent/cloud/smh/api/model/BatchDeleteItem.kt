package com.tencent.cloud.smh.api.model

/**
 * permanent 为 1 时直接删除，不进回收站
 */
data class BatchDeleteItem(
    val path: String,
    val permanent: Int = 0
)
