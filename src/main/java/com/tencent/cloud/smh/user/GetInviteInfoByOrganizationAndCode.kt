/*
 * Fetches invite details scoped to an organization and code, sending the caller's token as
 * userToken and returning the unwrapped payload.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.InviteInfo

suspend fun getInviteInfoByOrganizationAndCode(
    organizationId: Long,
    code: String,
    token: String
): InviteInfo {
    return SMHUserService.shared.getInviteInfo(
        organizationId = organizationId,
        code = code,
        userToken = token
    ).getData()
}
