/*
 * Fetches the user's identity within a space and stamps the result with the time the request
 * began. The optional space organization ID goes into the request body; otherwise both branches
 * make the same call.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.GetSpaceIdentityRequest
import com.tencent.cloud.smh.user.model.SpaceIdentity

suspend fun SMHUserCollection.getSpaceIdentity(
    organizationId: Long,
    spaceId: String,
    spaceOrgId: Long? = null
): SpaceIdentity {
    return withValidUserToken { userToken ->
        val startTime = System.currentTimeMillis()
        // For example, spaceOrgId = 5 sends GetSpaceIdentityRequest(5), while null falls to the
        // elvis branch, which sends GetSpaceIdentityRequest(null).
        spaceOrgId?.let { orgId ->
            SMHUserService.shared
                .getSpaceIdentity(
                    organizationId,
                    spaceId,
                    userToken,
                    GetSpaceIdentityRequest(orgId)
                ).data.also {
                    // startTime is read before the call, so it marks when the request was sent,
                    // not when the reply came back.
                    it.startTime = startTime
                }
        } ?: SMHUserService.shared
            // Without a space organization the request carries none
            .getSpaceIdentity(
                organizationId,
                spaceId,
                userToken,
                GetSpaceIdentityRequest(null)
            ).data.also {
                it.startTime = startTime
            }
    }
}
