package com.tencent.cloud.smh.user.model

/**
 * 共享空间目录的用户权限设置
 */
data class SpaceDirectoryAuthority(
        override val name: String,
        override val roleId: Int,
        override val inheritRoleId: Int? = null,
        val spaceId: String,
        override val tag: Int,
        val team: SearchTeam,
        override val displayTag: Int? = null,
        var isDefault: Boolean? = null
) : IDirectoryAuthority
