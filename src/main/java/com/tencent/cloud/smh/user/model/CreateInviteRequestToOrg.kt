package com.tencent.cloud.smh.user.model

/**
 * 创建邀请请求参数
 */
data class CreateInviteRequestToOrg(
        val role: InviteRole
)
