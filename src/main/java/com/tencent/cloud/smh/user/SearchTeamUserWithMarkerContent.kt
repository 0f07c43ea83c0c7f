package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.SearchUserContent

/**
 * 搜索团队下用户(以游标方式)
 */
internal suspend fun Organization.searchTeamUserWithMarkerContent(
    teamId: Long,
    withBelongingTeams: Boolean,
    withSpaceUsage: Boolean,
    keyword: String,
    eTag: String?,
    marker: String?,
    limit: Int,
    token: String
): SearchUserContent =
    SMHUserService.shared.searchTeamUsersWithMarker(
        organizationId = id,
        teamId = teamId,
        withBelongingTeams = withBelongingTeams,
        withSpaceUsage = withSpaceUsage,
        keyword = keyword,
        eTag = eTag,
        marker = marker,
        limit = limit,
        userToken = token
    ).data.addUserAvatarScheme()
