/*
 * Fetches a shared directory's details for an organization and share, using the current user
 * token, and rewrites the url field before returning it.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.SharedDirectoryDetail
import com.tencent.cloud.smh.user.model.httpsPrefix

suspend fun SMHUserCollection.getSharedDirectoryDetail(
        organizationId: Long,
        shareId: Long
): SharedDirectoryDetail {
    return withValidUserToken { userToken ->
        SMHUserService.shared
            .getSharedDirectoryDetail(
                organizationId = organizationId,
                shareId = shareId,
                userToken = userToken
            ).data.also {
                // The url becomes the result of httpsPrefix(), or an empty string when that
                // returns null.
                it.url = it.url.httpsPrefix() ?: ""
            }
    }
}
