/*
 * Holds a login response whose JSON key userToken fills token; getToken copies the user id, token,
 * start time and expiry into a UserToken.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

data class LoginIdentity(
    val userId: String,
    @SerializedName("userToken")
    val token: String,
    val startTime: Long,
    val expiresIn: Int,
    val hasAppliedPersonalOrg: Boolean? = null,
    val hasAppliedChannelOrg: Boolean? = null,
    val isNewUser: Boolean? = null,
    val organizations: List<Organization>,
    val allowedRegisterOfficialFree: Boolean? = null,
    val hasEffectiveOrg: Boolean? = null,
) {
    /**
     * Drops the organizations and optional flags, so only the four credential fields are kept.
     */
    fun getToken(): UserToken {
        return UserToken(
            userId = userId,
            token = token,
            startTime = startTime,
            expiresIn = expiresIn,
        )
    }
}
