/*
 * Fetches the order details for a purchase id from the shared user service and returns the body
 * unwrapped through data.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.OrderDetails

suspend fun queryOrder(
    purchaseId: String
): OrderDetails {
    return SMHUserService.shared.queryOrder(purchaseId).data
}
