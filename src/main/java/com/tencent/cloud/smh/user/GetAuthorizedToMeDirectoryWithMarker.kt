package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data

import com.tencent.cloud.smh.api.model.AuthorizedContent
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType

/**
 * 获取与我共享资源。
 *
 * @param organizationId 团队 ID。
 * @param eTag 目录的 ETag。
 * @param marker 标记。
 * @param limit 获取数量的限制。
 * @param orderType 排序类型。
 * @param orderDirection 排序方向。
 * @param token 用户令牌。
 * @return [AuthorizedContent] ETag、标记和文件列表。
 */
suspend fun getAuthorizedToMeDirectoryWithMarker(
    organizationId: Long,
    eTag: String,
    marker: String,
    limit: Int,
    orderType: OrderType,
    orderDirection: OrderDirection,
    token: String,
): AuthorizedContent {
    // Only the response's data is returned. eTag, marker and token are all Strings passed by
    // position, so swapping any two still compiles.
    return SMHUserService.shared.getAuthorizedToMeDirectoryWithMarker(organizationId, eTag, marker, limit, orderType, orderDirection, token).data
}
