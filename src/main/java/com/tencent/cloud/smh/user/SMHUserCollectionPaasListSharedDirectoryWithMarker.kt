package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.retrofit.getData

/**
 * 分页获取目录共享列表
 */
fun SMHUserService.Companion.paasListSharedDirectoryWithMarkerBlock(
    libraryId: String,
    marker: String?,
    limit: Int,
    orderBy: OrderType?,
    orderByType: OrderDirection?
) = stringBlock { auth ->
    SMHUserService.shared.paasListSharedDirectoryWithMarker(
        libraryId = libraryId,
        marker = marker,
        limit = limit,
        orderBy = orderBy,
        orderByType = orderByType,
        accessToken = auth
    ).getData()
}
