/*
 * Immutable value for one invitation, holding its code, type, times, status flags, and nested
 * inviter and organization values. The four group and count fields default to null, so callers may
 * leave them out when building an instance.
 */
package com.tencent.cloud.smh.user.model

data class InviteInfo(
    val id: Long,
    val orgId: Long,
    val userId: Long,
    val code: String,
    val type: String,
    val creationTime: String,
    val expireTime: String,
    val invitor: Invitor,
    val organization: Organization,
    val editionFlag: String,
    val invitedCount: Long,
    val enabled: Boolean,
    val expired: Boolean,
    val hasJoined: Boolean,
    val allowExternalUser: Boolean,
    val groupId: Long? = null,
    val currentGroupUserCount: Long? = null,
    val currentOrgUserCount: Long? = null,
    val group: Group? = null,
) {
    data class Invitor(
        val avatar: String,
        val id: Long,
        val nickname: String,
        val orgId: Long,
    )

    data class Organization(
        val name: String,
        val logo: String,
    )

    /**
     * Nested group value, reached only through the nullable group property.
     */
    data class Group(
        val id: Long,
        val orgId: Long,
        val name: String,
    )
}
