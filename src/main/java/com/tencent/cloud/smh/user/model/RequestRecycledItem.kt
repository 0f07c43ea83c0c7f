/*
 * Names a space and, optionally, one recycled item in it by id.
 */
package com.tencent.cloud.smh.user.model

data class RequestRecycledItem(
    val spaceId: String,
    val recycledItemId: Long? = null
)
