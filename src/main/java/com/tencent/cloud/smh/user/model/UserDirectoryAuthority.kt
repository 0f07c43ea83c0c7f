package com.tencent.cloud.smh.user.model

/**
 * 用户的目录权限模型
 */
data class UserDirectoryAuthority(
    override val name: String,
    override val roleId: Int,
    override val inheritRoleId: Int? = null,
    val userId: Long,
    override val tag: Int,
    val userProfile: UserProfile,
    override val displayTag: Int? = null,
    var isDefault: Boolean? = null
) : IDirectoryAuthority
