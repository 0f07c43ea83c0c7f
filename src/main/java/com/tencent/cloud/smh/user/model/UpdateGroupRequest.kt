package com.tencent.cloud.smh.user.model

/**
 * 更新用户组请求
 */
data class UpdateGroupRequest(val name: String)
