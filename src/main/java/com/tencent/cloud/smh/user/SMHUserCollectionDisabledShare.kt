/*
 * Disables one organization share via the shared user service and reports success.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess

/**
 * disable  share
 * @param shareId 分享ID
 */
suspend fun SMHUserCollection.disabledShare(
    organizationId: Long,
    shareId: Long,
    target: String
) : Boolean {
    // The caller-supplied target is passed straight through as userToken.
    return SMHUserService.shared.disabledShare(
        organizationId = organizationId,
        shareId = shareId,
        userToken = target
    ).checkSuccess()
}
