/*
 * Fetches one page of directories authorized to the current user in an organization, sorted as
 * requested, and returns the unwrapped AuthorizedContent.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.AuthorizedContent
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.retrofit.data

/**
 * 获取授权给我的目录列表
 */
suspend fun SMHUserCollection.getAuthorizedToMeDirectory(
    organizationId: Long,
    page: Int,
    pageSize: Int,
    orderType: OrderType,
    orderDirection: OrderDirection,
    target: String
) : AuthorizedContent {
    // OrderType and OrderDirection map to the orderBy and orderByType parameters; target is sent
    // as userToken.
    return SMHUserService.shared.getAuthorizedToMeDirectory(
        organizationId = organizationId,
        page = page,
        pageSize = pageSize,
        orderBy = orderType,
        orderByType = orderDirection,
        userToken = target
    ).data()
}
