package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData

/**
 * 初始化上传头像
 */
fun SMHUserService.Companion.paasInitUploadAvatarBlock(libraryId: String, avatarExt: String) = stringBlock { auth ->
    SMHUserService.shared.paasInitUploadAvatar(
        libraryId = libraryId,
        ext = avatarExt,
        accessToken = auth
    ).getData()
}
