/*
 * Requests items related to the current user with marker-based paging instead of page numbers, and
 * returns them as DirectoryContents.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.DirectoryContents

internal suspend fun fetchRelatedToMeWithMarker(
    organizationId: Long,
    eTag: String,
    marker: String,
    limit: Int,
    orderBy: OrderType,
    orderByType: OrderDirection,
    token: String
): DirectoryContents {
    // eTag, marker and limit are forwarded as given, together with the sort options and token, and
    // getData() on the response gives the result.
    return SMHUserService.shared.getRelatedToMeWithMarker(organizationId, eTag, marker, limit, orderBy, orderByType, token).getData()
}
