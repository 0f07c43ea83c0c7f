package com.tencent.cloud.smh.user.model

/**
 * 使用最新一个我所属的空间创建
 */
data class CreateByBelongLatestTeam(
    val id: Long,
    val orgId: Long? = null,
    val name: String,
    val parentId: Long,
    val spaceId: String,
    val defaultRoleId: Int? = null,
)
