package com.tencent.cloud.smh.api.model

/**
 * 空间的容量使用情况
 */
data class UserSpaceState(
    val capacity: String? = null,
    val size: String? = null
)
