/*
 * Looks up an invite by its code through the shared user service and returns the unwrapped
 * payload.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.InviteInfo

suspend fun getInviteInfoByCode(
    code: String
): InviteInfo {
    return SMHUserService.shared.getInviteInfo(
        code = code
    ).getData()
}
