/*
 * Result holding one non-null purchase ID string.
 */
package com.tencent.cloud.smh.user.model

data class GenerateOrderResult(
    val purchaseId: String,
)
