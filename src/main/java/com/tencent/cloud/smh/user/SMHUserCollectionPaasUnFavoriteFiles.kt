/*
 * Removes one item from a space's favorites through the PaaS service and returns checkSuccess on
 * the reply.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.user.model.PaaSFavoriteRequestItem

internal suspend fun paasUnFavoriteFiles(
    inode: String?,
    spaceId: String,
    path: String?,
    libraryId: String,
    token: String
): Boolean {
    return SMHUserService.shared.paasUnFavoriteFiles(
        libraryId,
        token,
        if (inode != null) {
            // An inode takes precedence. The path is sent only when inode is null, and the path
            // may itself be null.
            PaaSFavoriteRequestItem(spaceId, inode)
        } else {
            PaaSFavoriteRequestItem(spaceId, path = path)
        }
    ).checkSuccess()
}
