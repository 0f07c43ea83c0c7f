package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.GetUsersOrderType
import com.tencent.cloud.smh.user.model.SearchSimpleUserContent

/**
 * 搜索后代团队下用户(以游标方式)
 */
internal suspend fun searchTeamRecursiveUsersWithMarkerContent(
    organizationId: Long,
    teamId: Long,
    keyword: String,
    eTag: String?,
    marker: String?,
    limit: Int,
    orderBy: GetUsersOrderType,
    orderByType: OrderDirection,
    token: String
): SearchSimpleUserContent =
    SMHUserService.shared.searchTeamRecursiveUsersWithMarker(
        organizationId = organizationId,
        teamId = teamId,
        keyword = keyword,
        eTag = eTag,
        marker = marker,
        limit = limit,
        orderBy = orderBy,
        orderByType = orderByType,
        userToken = token
    ).data.addUserAvatarScheme()
