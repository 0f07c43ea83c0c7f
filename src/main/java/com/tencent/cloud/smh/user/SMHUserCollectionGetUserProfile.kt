/*
 * Fetches the current user's profile, identified by mUserId and optionally including the teams
 * they belong to, and passes it through addAvatarScheme before returning it.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.UserProfile

suspend fun SMHUserCollection.getUserProfile(
    organizationId: Long,
    withBelongingTeams: Boolean,
): UserProfile {
    return withValidUserToken { userToken ->
        SMHUserService.shared
            .getUser(
                organizationId,
                mUserId,
                withBelongingTeams,
                userToken
            ).data.addAvatarScheme()
    }
}
