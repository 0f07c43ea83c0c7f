/*
 * Marker-based variant of the shared-directory listing. It forwards eTag, marker, limit and
 * ordering unchanged and returns the response data as is, with no avatar rewriting.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.GetShareDirectoriesResult

/**
 * 通过 Marker 获取共享文件夹列表
 */
public suspend fun listSharedDirectoryWithMarker(
    organizationId: Long,
    eTag: String? = null,
    marker: String? = null,
    limit: Int,
    orderBy: OrderType? = null,
    orderByType: OrderDirection? = null,
    token: String
): GetShareDirectoriesResult {

    // Besides organizationId and token, only limit is required; eTag, marker and both ordering
    // options default to null.
    val response = SMHUserService.shared.listSharedDirectoryWithMarker(
        organizationId = organizationId,
        eTag = eTag,
        marker = marker,
        limit = limit,
        orderBy = orderBy,
        orderByType = orderByType,
        userToken = token
    )

    return response.data
}
