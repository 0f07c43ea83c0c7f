/*
 * Holds a user's profile fields; level falls back to "free" and expireTime to null when they are
 * not given.
 */
package com.tencent.cloud.smh.user.model

data class PaaSUserProfile(
    @JvmField val userId: String,
    @JvmField val countryCode: String,
    @JvmField val phoneNumber: String,
    @JvmField val nickname: String?,
    @JvmField val accountName: String?,
    @JvmField val email: String?,
    @JvmField val role: String?,
    @JvmField val level: String = "free",
    @JvmField val expireTime: String? = null,
    @JvmField var avatar: String?,
    @JvmField val customize: String?
) {
    /**
     * Overwrites avatar on this same instance with the httpsPrefix result and returns this, so
     * calls can be chained and no copy is made.
     */
    fun addAvatarScheme(): PaaSUserProfile {
        this.avatar = avatar.httpsPrefix()
        return this
    }
}
