/*
 * Holds an invite role, an enabled flag and an expiry string, each nullable and null by default.
 */
package com.tencent.cloud.smh.user.model

data class EditInviteRequestToOrg(
    val role: InviteRole? = null,
    val enabled: Boolean? = null,
    val expireTime: String? =  null,
)
