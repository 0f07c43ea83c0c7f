package com.tencent.cloud.smh.user.model

 /**
  * Unlike TeamContents, path and the recycled counts are required here, and children hold only
  * ids, not nested summaries.
  */
 data class TeamSummary(
    // 团队ID
    val id: Long,

    // 团队名称
    val name: String,

    // 父团队 ID
    val parentId: Long,

    // 团队空间ID
    val spaceId: String,

    // 用户数量
    val userCount : Int,

    // 回收站文件数量
    val recycledFileCount : Int,

    // 本层及子孙层的团队回收站总文件数量
    val recursiveRecycledFileCount: Int,

    // 当前团队的路径，从 root 到当前
    val path : List<String>,

    // 默认角色 id
    val defaultRoleId: Long,

    // 本层及子孙层的团队总用户数量
    val recursiveUserCount: Long? = null,

    // 子团队
    val children: List<TeamId>,
)
