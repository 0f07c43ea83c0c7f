/*
 * Holds one user's account data, with nullable fields for values that may be absent. Only avatar
 * is mutable, so addAvatarScheme can rewrite it in place through httpsPrefix.
 */
package com.tencent.cloud.smh.user.model

import kotlin.jvm.JvmField

/**
 * user content
 */
data class UserContent(
    @JvmField
    val id: Long,
    @JvmField
    val orgId: Long?,
    @JvmField
    val countryCode: String,
    @JvmField
    val phoneNumber: String,
    @JvmField
    val nickname: String,
    @JvmField
    val email: String?,
    @JvmField
    val comment: String?,
    @JvmField
    val enabled: Boolean?,
    @JvmField
    val role: String?,
    @JvmField
    val allowPersonalSpace: Boolean?,
    @JvmField
    var avatar: String?,
    @JvmField
    val capacity: String?,
    @JvmField
    val availableSpace: String?,
    @JvmField
    val hasLoggedIn: Boolean?,
    @JvmField
    val teams: List<Team>?,
    @JvmField
    val deregister: Boolean? = null,
    @JvmField
    val inactive: Boolean = false
) {
    fun addAvatarScheme(): UserContent {
        avatar = avatar.httpsPrefix()
        return this
    }
}
