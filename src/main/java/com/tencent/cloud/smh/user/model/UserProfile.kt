/*
 * Holds a user's account data as a record whose only mutable property is avatar, which
 * addAvatarScheme rewrites in place through httpsPrefix. The nested WechatUser and
 * ThirdPartyAuthList types are Parcelable, while the outer class is not.
 */
package com.tencent.cloud.smh.user.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlin.jvm.JvmField

data class UserProfile(
    @JvmField
    val id: String,
    @JvmField
    val orgId: Long?,
    @JvmField
    val lastSignedInOrgId: Long?,
    @JvmField
    val countryCode: String,
    @JvmField
    val phoneNumber: String,
    @JvmField
    val nickname: String?,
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
    val expireTime: String?,
    @JvmField
    var avatar: String?,
    @JvmField
    val thirdPartyAuthList: ThirdPartyAuthList? = null,
    @JvmField
    val wechatUser: WechatUser? = null,
    @JvmField
    val deregister: Boolean? = null,
    @JvmField
    val isNewUser: Boolean? = null,
    @JvmField
    val within7DaysOrgUser: Boolean? = null,
    @JvmField
    val isFirstLogin: Boolean? = null,
    @JvmField
    val isTemporary: Boolean? = null,
) {
    /**
     * Changes this instance instead of copying it, then returns the same object so the call can be
     * chained.
     */
    fun addAvatarScheme() = this.apply {
        avatar = avatar.httpsPrefix()
    }

    @Parcelize
    data class WechatUser(
        @JvmField
        val nickname: String?,
        @JvmField
        val headimgurl: String?,
    ) : Parcelable

    @Parcelize
    data class ThirdPartyAuthList(
        @JvmField
        val meeting: Boolean?,
        @JvmField
        val wechat: Boolean?,
        @JvmField
        val yufu: Boolean?,
    ) : Parcelable
}
