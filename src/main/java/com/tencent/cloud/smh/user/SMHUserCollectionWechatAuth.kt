/*
 * Exchanges a WeChat authorization code for the user's profile, then adds the avatar scheme before
 * returning it.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.UserProfile

internal suspend fun wechatAuth(organizationId: Long, authCode: String, token: String): UserProfile = SMHUserService.shared
    .wechatAuth(organizationId, authCode, token)
    .data.addAvatarScheme()
