/*
 * Plain purchase data; extensionData has no fixed type and defaults to null.
 */
package com.tencent.cloud.smh.user.model

data class OrderDetails (
    val purchaseId: String,
    val paid: Boolean,
    val completed: Boolean,
    val purchaseOrgId: Long,
    val extensionData: Any? = null
)
