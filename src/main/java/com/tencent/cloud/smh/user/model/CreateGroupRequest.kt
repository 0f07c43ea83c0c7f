package com.tencent.cloud.smh.user.model

/**
 * 创建群组请求
 */
data class CreateGroupRequest(
        val name: String,
        val users: List<GroupUser>? = null,
)
