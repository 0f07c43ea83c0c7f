/*
 * Groups a name, role id, tag and two flags with nullable user, space, team and inherited-role
 * fields.
 */
package com.tencent.cloud.smh.user.model

data class DirectoryAuthority(
    val name: String,
    val roleId: Int,
    val tag: Int,
    val userId: Long?,
    val user: UserProfile?,
    val spaceId: String?,
    val team: SearchTeam?,
    val isForbidden: Boolean,
    val isDefault: Boolean,
    val inheritRoleId: Int?,
    val displayTag: Int?
)
