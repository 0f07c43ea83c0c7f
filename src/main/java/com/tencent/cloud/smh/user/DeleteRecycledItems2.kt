/*
 * Deletes recycled items through SMHUserService and turns the outcome into a BatchResponse, built
 * locally on success and otherwise taken from getData on the service response.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.BatchResponse
import com.tencent.cloud.smh.api.model.BatchResponseItem
import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.RecycledDeleteItemsRequest
import com.tencent.cloud.smh.user.model.RequestRecycledItem

internal suspend fun deleteRecycledItems2(
    token: String,
    recycledItems: List<RequestRecycledItem>,
    withAllGroups: Boolean,
    organizationId: Long,
): BatchResponse {
    val res = SMHUserService.shared.deleteRecycledItems(
        organizationId,
        token,
        RecycledDeleteItemsRequest(
            recycledItems,
            withAllGroups,
            false
        )
    )
    // On success, code is 204 with one 200 item per requested recycledItemId, in request order;
    // ids 7 and 9 give two items.
    if (res.checkSuccess()) {
        val items = recycledItems.map {
            BatchResponseItem(200, it.recycledItemId)
        }
        return BatchResponse(code = 204, result = items)
    }
    return res.getData()
}
