/*
 * Sends profile changes for the user of the given library with the access token and returns
 * checkSuccess on the reply.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.user.model.UserProfileUpdate

internal suspend fun paasUpdateUserProfile(
    libraryId: String,
    userProfile: UserProfileUpdate,
    token: String
): Boolean {
    return SMHUserService.shared.passUpdateUserProfile(libraryId, token, userProfile)
        .checkSuccess()
}
