/*
 * Joins an organization with an invite code and the user's token, returning the join result
 * unwrapped by getData.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.JoinResult

suspend fun SMHUserCollection.joinOrg(
    token: String,
    organizationId: Long,
    code: String
): JoinResult {
    return SMHUserService.shared.joinOrg(
        organizationId = organizationId,
        code = code,
        userToken = token
    ).getData()
}
