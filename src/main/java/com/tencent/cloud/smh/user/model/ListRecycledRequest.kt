/*
 * Wraps one list of RequestSpaceItem values, and the type also allows an empty list.
 */
package com.tencent.cloud.smh.user.model

data class ListRecycledRequest(
    val spaceItems: List<RequestSpaceItem>
)
