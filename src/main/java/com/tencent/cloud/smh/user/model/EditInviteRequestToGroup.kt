/*
 * All five invite settings default to null, so a request can carry any subset of them.
 */
package com.tencent.cloud.smh.user.model

data class EditInviteRequestToGroup (
    val authRoleId: Long? = null,
    val expireTime: String? = null,
    val allowExternalUser: Boolean? = null,
    val enabled: Boolean? = null,
    val groupRole: GroupRole? = null,
)
