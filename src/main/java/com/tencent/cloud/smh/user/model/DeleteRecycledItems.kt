package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.user.SMHUserService

import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.user.model.RecycledDeleteItemsRequest
import com.tencent.cloud.smh.user.model.RequestRecycledItem

/**
 * deleteRecycledItems 彻底删除回收站资源
 * @param recycledItems    List of recycledItems
 * @param withAllGroups    是否包含所有组
 * @param withAllTeams     是否包含所有团队
 * @param organizationId   Organization Id
 * @param token            Your Token
 *
 * @return Boolean
 */
internal suspend fun deleteRecycledItems(
    recycledItems: List<RequestRecycledItem>,
    withAllGroups: Boolean,
    withAllTeams: Boolean,
    organizationId: Long,
    token: String,
): Boolean {
    // Arguments are positional and both flags are Boolean, so swapping withAllGroups and
    // withAllTeams still compiles but sends each flag in the other's place.
    val recycledDeleteItemsRequest = RecycledDeleteItemsRequest(recycledItems, withAllGroups, withAllTeams)
    // Only a success Boolean is returned.
    return SMHUserService.shared
        .deleteRecycledItems(organizationId, token, recycledDeleteItemsRequest)
        .checkSuccess()
}
