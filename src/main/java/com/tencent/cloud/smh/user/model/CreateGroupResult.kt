package com.tencent.cloud.smh.user.model

/**
 * 创建群组应答
 */
data class CreateGroupResult(
        val id: Long,
)
