/*
 * Restores items from an organization's recycle bin by wrapping the given items in a request body
 * and returning the single batch response from data.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.BatchResponse
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.RecycledItemsRequest
import com.tencent.cloud.smh.user.model.RequestRecycledItem

internal suspend fun restoreRecycledItemsCall(token: String, recycledItems:List<RequestRecycledItem>,organizationId: Long): BatchResponse {
    val request = RecycledItemsRequest(recycledItems = recycledItems)
    // These arguments are positional, so the order organization, token, body must match the
    // service method.
    return SMHUserService.shared.restoreRecycledItems(organizationId, token, request).data
}
