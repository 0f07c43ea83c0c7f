/*
 * Requests a page of recycle-bin entries for the given spaces. spaceItems is wrapped into a
 * ListRecycledRequest body, while paging, ordering and the removedBy filter are sent as separate
 * arguments. Each returned entry's removedByAvatar is then replaced with its httpsPrefix form.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.ListRecycledOrderType
import com.tencent.cloud.smh.user.model.ListRecycledRequest
import com.tencent.cloud.smh.user.model.ListRecycledResult
import com.tencent.cloud.smh.user.model.RequestSpaceItem
import com.tencent.cloud.smh.user.model.httpsPrefix

/**
 * 获取回收站列表
 */
public suspend fun listRecycled(
    spaceItems: List<RequestSpaceItem>,
    organizationId: Long,
    page: Int? = null,
    pageSize: Int? = null,
    orderBy: ListRecycledOrderType? = null,
    orderByType: OrderDirection? = null,
    removedBy: Long? = null,
    token: String
): ListRecycledResult {

    // Null page, pageSize, orderBy, orderByType or removedBy are forwarded unchanged, and the
    // service call decides how absent values are sent.
    val response = SMHUserService.shared.listRecycled(
        organizationId = organizationId,
        page = page,
        pageSize = pageSize,
        orderBy = orderBy,
        orderByType = orderByType,
        removedBy = removedBy,
        userToken = token,
        request = ListRecycledRequest(spaceItems)
    )

    val result = response.data
    result.contents.forEach {
        it.removedByAvatar = it.removedByAvatar.httpsPrefix()
    }

    return result
}
