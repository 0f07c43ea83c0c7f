package com.tencent.cloud.smh.api.model

/**
 * 条目所属的团队空间
 */
data class TeamBrief(
    val id: Long,
    val name: String
)
