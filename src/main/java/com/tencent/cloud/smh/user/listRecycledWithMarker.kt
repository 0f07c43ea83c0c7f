/*
 * Marker-based counterpart of the page-based recycle-bin listing, with the same request body and
 * avatar rewrite. Paging is driven by eTag, marker and a required limit instead of page numbers.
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
 * 通过 Marker 获取回收站列表
 */
public suspend fun listRecycledWithMarker(
    spaceItems: List<RequestSpaceItem>,
    organizationId: Long,
    eTag: String? = null,
    marker: String? = null,
    limit: Int,
    orderBy: ListRecycledOrderType? = null,
    orderByType: OrderDirection? = null,
    removedBy: Long? = null,
    token: String
): ListRecycledResult {

    // eTag and marker default to null, so a call can omit them. limit has no default and must
    // always be given.
    val response = SMHUserService.shared.listRecycledWithMarker(
        organizationId = organizationId,
        eTag = eTag,
        marker = marker,
        limit = limit,
        orderBy = orderBy,
        orderByType = orderByType,
        removedBy = removedBy,
        userToken = token,
        request = ListRecycledRequest(spaceItems)
    )

    val result = response.data
    // The entries are mutated in place, so the objects held in response.data are the same ones
    // returned to the caller.
    result.contents.forEach {
        it.removedByAvatar = it.removedByAvatar.httpsPrefix()
    }

    return result
}
