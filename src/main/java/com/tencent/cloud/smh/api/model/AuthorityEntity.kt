/*
 * Factories set only one of userId or spaceId, leaving the other null, and copy just role.id from
 * the Role.
 */
package com.tencent.cloud.smh.api.model

/**
 * 一条授权：授给用户（userId）或团队空间（spaceId），带角色 id
 */
data class AuthorityEntity(
    val roleId: Int,
    val userId: String? = null,
    val spaceId: String? = null
) {
    companion object {
        fun newUserAuthorityEntity(role: Role, userId: String) = AuthorityEntity(role.id, userId = userId)

        fun newTeamAuthorityEntity(role: Role, spaceId: String) = AuthorityEntity(role.id, spaceId = spaceId)
    }
}
