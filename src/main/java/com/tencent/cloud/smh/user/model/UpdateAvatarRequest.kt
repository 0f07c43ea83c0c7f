package com.tencent.cloud.smh.user.model

/**
 * Both fields are required: the member avatar path and its file's upload ID.
 */
data class UpdateAvatarRequest(
    // 成员头像路径
    val path: String,

    // 头像文件的上传 ID
    val uploadId: String,
)
