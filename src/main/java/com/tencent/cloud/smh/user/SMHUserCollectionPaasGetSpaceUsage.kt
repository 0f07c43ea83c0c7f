package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData

/**
 * 获取空间容量使用情况
 */
fun SMHUserService.Companion.paasGetSpaceUsageBlock(
    libraryId: String,
    spaceId: String,
    userId: String
) = stringBlock { auth ->
    SMHUserService.shared.paasGetSpaceUsage(
        libraryId = libraryId,
        spaceIds = spaceId,
        userId = userId,
        accessToken = auth
    ).getData()[0]
}
