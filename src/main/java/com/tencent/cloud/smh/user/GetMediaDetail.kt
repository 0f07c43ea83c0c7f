/*
 * Fetches media details for a path within a space, forwarding the nullable spaceOrgId unchanged
 * alongside the organization id and user token.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.MediaDetail

suspend fun getMediaDetail(
    orgId: Long,
    spaceId: String,
    path: String,
    spaceOrgId: Long?,
    token: String
): MediaDetail {
    return SMHUserService.shared.getMediaInfo(
        organizationId = orgId,
        spaceId = spaceId,
        path = path,
        spaceOrgId = spaceOrgId,
        userToken = token
    ).getData()
}
