package com.tencent.cloud.smh.api.model

/**
 * 条目所属的个人空间用户
 */
data class UserBrief(
    val id: String,
    val name: String
)
