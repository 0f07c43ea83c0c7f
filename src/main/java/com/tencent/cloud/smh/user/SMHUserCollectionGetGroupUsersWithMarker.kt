/*
 * Marker-based variant of the group user listing: the returned suspend closure sends keyword,
 * eTag, marker and limit with the token, then rewrites each user's avatar via httpsPrefix.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.GetGroupUsersOrderType
import com.tencent.cloud.smh.user.model.GetGroupUsersResult
import com.tencent.cloud.smh.user.model.httpsPrefix

/**
 * All arguments are forwarded by position, so reordering this signature or the service's could
 * silently swap same-typed values such as keyword, eTag and marker.
 */
internal fun smhUserCollectionGetGroupUsersWithMarker(
    organizationId: Long,
    groupId: Long,
    keyword: String,
    eTag: String,
    marker: String,
    limit: Int,
    orderBy: GetGroupUsersOrderType,
    orderByType: OrderDirection
): suspend (String) -> GetGroupUsersResult = { token ->
    SMHUserService.shared.getGroupUsersWithMarker(
        organizationId,
        groupId,
        keyword,
        eTag,
        marker,
        limit,
        orderBy,
        orderByType,
        token
    )
        .getData().also { data -> data.contents.forEach { it.avatar = it.avatar.httpsPrefix() } }
}
