/*
 * Member entry: a user id and GroupRole, with optional authRoleId and orgId.
 */
package com.tencent.cloud.smh.user.model

data class GroupUser(
    val userId: Long,
    val role: GroupRole,
    val authRoleId: Long? = null,
    val orgId: Long? = null
)
