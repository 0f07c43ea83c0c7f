package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData

/**
 * 获取用户信息
 *
 * @param libraryId 资料库id
 */
fun SMHUserService.Companion.paasGetUserProfileBlock(libraryId: String) = stringBlock { auth ->
    SMHUserService.shared.paasGetUser(
        libraryId = libraryId,
        accessToken = auth
    ).getData().addAvatarScheme()
}
