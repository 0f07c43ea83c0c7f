package com.tencent.cloud.smh.api.model

/**
 * 用户所在的空间
 */
data class UserSpace(
    val userId: String,
    val spaceId: String
)
