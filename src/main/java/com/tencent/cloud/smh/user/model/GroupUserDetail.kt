/*
 * Carries one group member's profile, group role and account flags as a data class value.
 */
package com.tencent.cloud.smh.user.model

/**
 * Only avatar is a var, so it alone can be reassigned after construction; nullable fields default
 * to null when omitted.
 */
data class GroupUserDetail(
    val id: Long,
    val authRoleId: Long? = null,
    var avatar: String? = null,
    val comment: String? = null,
    val countryCode: String,
    val email: String? = null,
    val enabled: Boolean,
    val expireTime: String? = null,
    val groupRole: GroupRole,
    val nickname: String,
    val phoneNumber: String,
    val orgId: Long? = null,
    val orgName: String? = null,
    val deregister: Boolean? = null,
    val isExternal: Boolean? = null,
    val isTemporary: Boolean? = null
)
