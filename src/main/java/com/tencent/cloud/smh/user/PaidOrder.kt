/*
 * Marks a purchase id as paid through the shared user service; the response is only checked with
 * checkSuccess and nothing is returned.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess

suspend fun paidOrder(
    purchaseId: String
) {
    SMHUserService.shared.paidOrder(purchaseId).checkSuccess()
}
