/*
 * Rejects a directory authorization application, identified by applyNo, through the shared user
 * service.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess

/**
 * 拒绝文件授权申请
 */
suspend fun SMHUserCollection.disagreeDirectoryAuthority(
    organizationId: Long,
    applyNo: String,
    target: String
) : Boolean {
    // Target is forwarded as userToken; checkSuccess supplies the returned Boolean.
    return SMHUserService.shared.disagreeDirectoryAuthority(
        organizationId = organizationId,
        applyNo = applyNo,
        userToken = target
    ).checkSuccess()
}
