/*
 * Updates a user's profile in an organization through the shared user service and passes the
 * response to checkSuccess; the user id comes from the collection's mUserId.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.user.model.UserProfileUpdate

suspend fun updateUserProfile(
    organizationId: Long,
    collection: SMHUserCollection,
    userProfile: UserProfileUpdate,
    token: String,
) = SMHUserService.shared.updateUserProfile(
    organizationId = organizationId,
    userId = collection.mUserId,
    userToken = token,
    userProfile = userProfile,
).checkSuccess()
