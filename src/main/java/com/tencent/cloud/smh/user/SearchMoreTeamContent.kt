package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.TeamSearchContent

/**
 * 搜索更多团队
 */
internal suspend fun Organization.searchMoreTeamContent(
    searchId: String,
    marker: Long,
    withBelongingTeams: String,
    eTag: String
): TeamSearchContent =
    SMHUserService.shared.searchTeam(
        organizationId = id,
        searchId = searchId,
        marker = marker,
        userToken = eTag,
        withBelongingTeams = withBelongingTeams
    ).data
