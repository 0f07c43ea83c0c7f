package com.tencent.cloud.smh.user.model

/**
 * Only path, the recursive counts and pathNodes may be absent and default to null; children is
 * always required.
 */
data class TeamContents(
    // 团队 ID
    val id: Long,

    // 团队名称
    val name: String,

    // 父团队 ID
    val parentId: Long,

    // 用户数量
    val userCount: Int,

    // 团队空间 ID
    val spaceId: String,

    // 默认角色 id
    val defaultRoleId: Long,

    // 当前团队的路径，从 root 到当前
    val path: List<String>? = null,

    // 本层及子孙层的团队总用户数量
    val recursiveUserCount: Long? = null,

    // 本层及子孙层的团队回收站总文件数量
    val recursiveRecycledFileCount: Int? = null,

    // 返回团队或成员的所在团队
    val pathNodes: List<Team>? = null,

    // 团队的子团队
    val children: List<TeamSummary>
)
