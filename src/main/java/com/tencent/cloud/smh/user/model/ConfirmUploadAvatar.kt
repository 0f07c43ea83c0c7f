package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.user.SMHUserService

import com.tencent.cloud.smh.api.retrofit.data

/**
 * confirmUploadAvatar 确认上传头像
 *
 * @param filePath   上传后的文件路径
 * @param token      Your Token
 *
 * @return 头像信息
 */
internal suspend fun confirmUploadAvatar(
    filePath: String,
    token: String,
) = SMHUserService.shared
    .confirmUploadAvatar(filePath, token).data.addAvatarScheme()
