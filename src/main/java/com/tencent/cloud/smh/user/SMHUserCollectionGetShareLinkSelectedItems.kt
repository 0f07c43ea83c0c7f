package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.ShareStoreList

suspend fun SMHUserCollection.getShareLinkSelectedItems(
    code: String,
    accessToken: String,
): ShareStoreList {
    // The share's own access token is sent, not the user token
    return withValidUserToken {
        // The block ignores the user token it is given, and the second argument is always null.
        SMHUserService.shared
            .getShareLinkSelectedItems(
                code,
                null,
                accessToken
            ).data
    }
}
