/*
 * Searches an organization's users by marker instead of by page, with the same flag-to-integer
 * mapping and addUserAvatarScheme step as the paged search.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.GetUsersOrderType
import com.tencent.cloud.smh.user.model.SearchUserContent

/**
 * The three flags come first here but organizationId leads the service arguments; eTag and marker
 * pass through unchanged, and limit cannot be null.
 */
internal suspend fun searchUsersWithMarkerCall(
    withBelongingTeams: Boolean?,
    withSpaceUsage: Boolean?,
    excludeTeamUser: Boolean?,
    organizationId: Long,
    keyword: String?,
    eTag: String?,
    marker: String?,
    limit: Int,
    orderBy: GetUsersOrderType,
    orderByType: OrderDirection,
    token: String
): SearchUserContent = SMHUserService.shared.searchUsersWithMarker(
    organizationId,
    withBelongingTeams?.let { if (it) 1 else 0 },
    withSpaceUsage?.let { if (it) 1 else 0 },
    excludeTeamUser?.let { if (it) 1 else 0 },
    keyword,
    eTag,
    marker,
    limit,
    orderBy,
    orderByType,
    token
).data.addUserAvatarScheme()
