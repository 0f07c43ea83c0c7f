/*
 * Carries the optional fields of a user-profile update. Every field defaults to null, so a caller
 * passes only the fields it sets.
 */
package com.tencent.cloud.smh.user.model

import kotlin.jvm.JvmField

data class UserProfileUpdate(
    @JvmField val countryCode: String? = null,
    @JvmField val phoneNumber: String? = null,
    @JvmField val nickname: String? = null,
    @JvmField val email: String? = null,
    @JvmField val comment: String? = null,
    @JvmField val enabled: Boolean? = null,
    @JvmField val role: String? = null,
    @JvmField val allowPersonalSpace: Boolean? = null,
    @JvmField var avatar: String? = null
) {
    /**
     * Rewrites avatar in place through httpsPrefix and returns this same instance, so the call can
     * be chained.
     */
    fun addAvatarScheme(): UserProfileUpdate {
        avatar = avatar.httpsPrefix()
        return this
    }
}
