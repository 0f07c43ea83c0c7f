/*
 * Builds a token-deferred, page-numbered query for a group's users filtered by keyword, rewriting
 * every returned user's avatar via httpsPrefix.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.GetGroupUsersOrderType
import com.tencent.cloud.smh.user.model.GetGroupUsersResult
import com.tencent.cloud.smh.user.model.httpsPrefix

/**
 * withExternalUser is turned into a number for the service: true gives 1, false gives 0, and null
 * stays null. Here the token is passed before that flag rather than last.
 */
internal fun smhUserCollectionGetGroupUsers(
    organizationId: Long,
    groupId: Long,
    keyword: String,
    page: Int,
    pageSize: Int,
    orderBy: GetGroupUsersOrderType,
    orderByType: OrderDirection,
    withExternalUser: Boolean?
): suspend (String) -> GetGroupUsersResult = { token ->
    SMHUserService.shared.getGroupUsers(
        organizationId,
        groupId,
        keyword,
        page,
        pageSize,
        orderBy,
        orderByType,
        token,
        withExternalUser?.let { if (it) 1 else 0 }
    )
        .getData().also { data -> data.contents.forEach { it.avatar = it.avatar.httpsPrefix() } }
}
