/*
 * Fetches the personal space identity for an organization and stamps it with the client clock
 * reading taken before the request.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.SpaceIdentity

suspend fun getPersonalSpaceIdentity(
    organizationId: Long,
    token: String
): SpaceIdentity {
    // taken before the request is sent
    val startTime = System.currentTimeMillis()
    val identity = SMHUserService.shared.getPersonalSpace(
        organizationId = organizationId,
        userToken = token
    ).getData()
    // The stamp is written only after getData returns, so a failed request or unwrap leaves
    // nothing stamped.
    identity.startTime = startTime
    return identity
}
