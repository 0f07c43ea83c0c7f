package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData

/**
 * 获取外链分享详情
 */
fun SMHUserService.Companion.paasGetShareUrlDetailBlock(
    libraryId: String,
    shareId: String
) = stringBlock { auth ->
    SMHUserService.shared.paasGetShareUrlDetail(
        libraryId = libraryId,
        shareId = shareId,
        accessToken = auth,
    ).getData()
}
