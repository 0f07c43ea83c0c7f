/*
 * Starts a team search in an organization through the shared user service; only the id is read
 * from the Organization argument, and withBelongingTeams is forwarded as given.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.InitTeamSearch
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.TeamSearchContent

suspend fun SMHUserCollection.initSearchTeam(
    token: String,
    organization: Organization,
    withBelongingTeams: String,
    initTeamSearch: InitTeamSearch
): TeamSearchContent =
    SMHUserService.shared.initSearchTeam(
        organizationId = organization.id,
        userToken = token,
        withBelongingTeams = withBelongingTeams,
        initTeamSearch = initTeamSearch
    ).getData()
