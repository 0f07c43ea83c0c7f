/*
 * Wraps a list of recycled-item references as one request body.
 */
package com.tencent.cloud.smh.user.model

data class RecycledItemsRequest(
    val recycledItems: List<RequestRecycledItem>
)
