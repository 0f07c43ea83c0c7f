package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.user.model.FavoriteContents

/**
 * 获取收藏的文件列表。
 *
 * @param organizationId 团队 ID。
 * @param page 页码。
 * @param pageSize 结果限制。
 * @param orderBy 排序结果。
 * @param orderByType 排序方向。
 * @param token 用户令牌。
 * @return [FavoriteContents] 收藏列表。
 */
suspend fun getFavoriteFiles(
    organizationId: Long,
    page: Int,
    pageSize: Int,
    orderBy: OrderType,
    orderByType: OrderDirection,
    token: String,
): FavoriteContents {
    // page and pageSize are both Int and passed by position, so swapping them still compiles. Only
    // data is returned.
    return SMHUserService.shared.getFavoriteFiles(organizationId, page, pageSize, orderBy, orderByType, token).data
}
