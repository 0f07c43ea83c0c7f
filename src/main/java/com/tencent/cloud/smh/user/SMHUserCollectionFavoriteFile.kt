/*
 * Favorites one file by packing its space, space organization and path into a single request item
 * for the shared user service.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.FavoriteRequestItem
import com.tencent.cloud.smh.user.model.FavoriteResult
import com.tencent.cloud.smh.user.model.Organization

/**
 * 收藏文件
 * */
suspend fun SMHUserCollection.favoriteFile(
    organization: Organization,
    favoriteGroupId: Long?,
    spaceId: String,
    spaceOrgId: String,
    key: String,
    target: String
): FavoriteResult {
    // Only the organization's id is sent; key becomes the path, favoriteGroupId may be null, and
    // data() unwraps a FavoriteResult.
    return SMHUserService.shared.favoriteFile(
        organizationId = organization.id,
        userToken = target,
        item = FavoriteRequestItem(
            spaceId = spaceId,
            path = key,
            spaceOrgId = spaceOrgId,
            favoriteGroupId = favoriteGroupId,

        )
    ).data()
}
