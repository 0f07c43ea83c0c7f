package com.tencent.cloud.smh.api.model

/**
 * 批量操作的结果：同步完成时 result 带每项结果；转为异步任务时只有 taskId，
 * 查询任务时 status 为 200/207/204（完成）或 202（进行中）
 */
data class BatchResponse(
    val code: Int? = null,
    val taskId: Long? = null,
    val status: Int? = null,
    val result: List<BatchResponseItem>? = null
)
