package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.GetUsersOrderType
import com.tencent.cloud.smh.user.model.SearchSimpleUserContent

/**
 * 搜索后代团队下用户
 */
internal suspend fun searchTeamRecursiveUsersContent(
    organizationId: Long,
    teamId: Long,
    keyword: String,
    page: Int?,
    pageSize: Int?,
    orderBy: GetUsersOrderType,
    orderByType: OrderDirection,
    eTag: String
): SearchSimpleUserContent =
    SMHUserService.shared.searchTeamRecursiveUsers(
        organizationId = organizationId,
        teamId = teamId,
        keyword = keyword,
        page = page,
        pageSize = pageSize,
        orderBy = orderBy,
        orderByType = orderByType,
        userToken = eTag
    ).data.addUserAvatarScheme()
