package com.tencent.cloud.smh.api.model

/**
 * 跨空间异步复制的任务
 */
data class AsyncCopyCrossSpaceResult(
    val taskId: Long? = null
)
