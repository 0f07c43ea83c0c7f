/*
 * Searches an organization's users page by page through the shared user service, turning each
 * optional boolean flag into an optional integer and passing the returned content through
 * addUserAvatarScheme.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.GetUsersOrderType
import com.tencent.cloud.smh.user.model.SearchUserContent

/**
 * Each flag keeps null as null, while true becomes 1 and false becomes 0, so withSpaceUsage =
 * false is sent as 0.
 */
internal suspend fun searchUsersCall(
    organizationId: Long,
    withBelongingTeams: Boolean?,
    withSpaceUsage: Boolean?,
    excludeTeamUser: Boolean?,
    keyword: String?,
    page: Int?,
    pageSize: Int?,
    orderBy: GetUsersOrderType,
    orderByType: OrderDirection,
    token: String
): SearchUserContent = SMHUserService.shared.searchUsers(
    organizationId,
    withBelongingTeams?.let { if (it) 1 else 0 },
    withSpaceUsage?.let { if (it) 1 else 0 },
    excludeTeamUser?.let { if (it) 1 else 0 },
    keyword,
    page,
    pageSize,
    orderBy,
    orderByType,
    token
).data.addUserAvatarScheme()
