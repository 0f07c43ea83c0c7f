package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData

/**
 * 获取目录共享详情
 */
fun SMHUserService.Companion.paasGetSharedDirectoryDetailBlock(
    libraryId: String,
    shareId: String
) = stringBlock { auth ->
    SMHUserService.shared.paasGetSharedDirectoryDetail(
        libraryId = libraryId,
        shareId = shareId,
        accessToken = auth,
    ).getData()
}
