/*
 * Fetches one share's details by its ID, using the user token that withValidUserToken supplies,
 * and returns the response data.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.ShareUrlDetail

suspend fun SMHUserCollection.getShareUrlDetail(
    shareId: Long,
): ShareUrlDetail {
    return withValidUserToken { userToken ->
        SMHUserService.shared
            .getShareUrlDetail(
                shareId = shareId,
                userToken = userToken
            ).data
    }
}
