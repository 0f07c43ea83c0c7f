package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.SearchUserContent

/**
 * 搜索团队下用户
 */
internal suspend fun Organization.searchTeamUserContent(
    teamId: Long,
    withBelongingTeams: Boolean,
    withSpaceUsage: Boolean,
    keyword: String,
    page: Int,
    pageSize: Int,
    eTag: String
): SearchUserContent =
    SMHUserService.shared.searchTeamUsers(
        organizationId = id,
        teamId = teamId,
        withBelongingTeams = withBelongingTeams,
        withSpaceUsage = withSpaceUsage,
        keyword = keyword,
        page = page,
        pageSize = pageSize,
        userToken = eTag
    ).data.addUserAvatarScheme()
