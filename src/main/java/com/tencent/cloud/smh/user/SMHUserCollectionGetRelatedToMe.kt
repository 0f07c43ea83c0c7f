/*
 * Requests a page-numbered list of items related to the current user within one organization, and
 * returns it as DirectoryContents.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.DirectoryContents

internal suspend fun fetchRelatedToMe(
    organizationId: Long,
    page: Int,
    pageSize: Int,
    orderBy: OrderType,
    orderByType: OrderDirection,
    token: String
): DirectoryContents {
    // All paging and sort arguments pass through unchanged in declared order, and getData() on the
    // response gives the return value.
    return SMHUserService.shared.getRelatedToMe(organizationId, page, pageSize, orderBy, orderByType, token).getData()
}
