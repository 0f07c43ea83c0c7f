/*
 * Order request with a product ID, an isNew flag and optional untyped extensionData.
 */
package com.tencent.cloud.smh.user.model

data class GenerateOrderRequest(
    val isNew: Boolean,
    val productId: String,
    val extensionData: Any? = null,
)
