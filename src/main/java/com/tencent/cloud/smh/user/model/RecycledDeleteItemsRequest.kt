/*
 * A request body listing recycled items, with two required flags, withAllGroups and withAllTeams.
 */
package com.tencent.cloud.smh.user.model

data class RecycledDeleteItemsRequest(
    val recycledItems: List<RequestRecycledItem>,
    val withAllGroups: Boolean,
    val withAllTeams: Boolean
)
