package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.user.model.FavoriteContents

/**
 * 通过标记获取收藏夹文件列表。
 *
 * @param organizationId 团队 ID。
 * @param eTag 目录的操作标识字段。
 * @param marker 标记。
 * @param limit 获取数量的限制。
 * @param orderBy 排序结果。
 * @param orderDirection 排序方向。
 * @param token 用户令牌。
 * @return [FavoriteContents] eTag、标记和收藏夹列表。
 */
suspend fun getFavoriteFilesWithMarker(
    organizationId: Long,
    eTag: String,
    marker: String,
    limit: Int,
    orderBy: OrderType,
    orderDirection: OrderDirection,
    token: String,
): FavoriteContents {
    // eTag, marker and token are Strings passed by position, so a swapped pair compiles silently.
    // Only the response's data is returned.
    return SMHUserService.shared.getFavoriteFilesWithMarker(organizationId, eTag, marker, limit, orderBy, orderDirection, token).data
}
