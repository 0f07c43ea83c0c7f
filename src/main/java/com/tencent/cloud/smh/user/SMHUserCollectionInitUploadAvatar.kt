/*
 * Starts an avatar upload for a file extension via the shared user service, passing extension then
 * token positionally.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.InitUploadAvatar

suspend fun SMHUserCollection.initUploadAvatar(
    token: String,
    avatarExt: String
): InitUploadAvatar =
    SMHUserService.shared.initUploadAvatar(avatarExt, token).getData()
