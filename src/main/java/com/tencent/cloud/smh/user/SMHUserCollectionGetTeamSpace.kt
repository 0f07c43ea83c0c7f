/*
 * Fetches the space summary for a team, taking the organization ID from the given Organization and
 * the user token from withValidUserToken.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.SpaceSummary

suspend fun SMHUserCollection.getTeamSpace(
    organization: Organization,
    teamId: Long,
): SpaceSummary {
    return withValidUserToken { userToken ->
        SMHUserService.shared
            .getTeamSpace(
                organizationId = organization.id,
                teamId = teamId,
                userToken = userToken,
            ).data
    }
}
