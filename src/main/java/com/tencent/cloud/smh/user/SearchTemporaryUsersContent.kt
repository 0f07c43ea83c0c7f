package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.GetUsersOrderType
import com.tencent.cloud.smh.user.model.SearchUserContent

/**
 * 搜索临时用户
 */
internal suspend fun searchTemporaryUsersContent(
    organizationId: Long,
    keyword: String,
    page: Int?,
    pageSize: Int?,
    orderBy: GetUsersOrderType,
    orderByType: OrderDirection,
    eTag: String
): SearchUserContent =
    SMHUserService.shared.searchTemporaryUsers(
        organizationId = organizationId,
        keyword = keyword,
        page = page,
        pageSize = pageSize,
        orderBy = orderBy,
        orderByType = orderByType,
        userToken = eTag
    ).data.addUserAvatarScheme()
