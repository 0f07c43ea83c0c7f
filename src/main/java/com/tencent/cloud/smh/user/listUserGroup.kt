/*
 * Lists user groups for an organization. Boolean options are converted to 1/0 integers for the
 * service, while paging, ordering and join filters are passed through. Each group's user avatars
 * are rewritten through httpsPrefix before the result is returned.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.ListUserGroup
import com.tencent.cloud.smh.user.model.ListUserGroupJoinType
import com.tencent.cloud.smh.user.model.ListUserGroupOrderType
import com.tencent.cloud.smh.user.model.httpsPrefix

/**
 * 获取用户组列表
 *
 * 布尔参数以 1/0 传给服务端；withRecycledFileCount 为空时按 0 传递
 */
public suspend fun listUserGroup(
    withRecycledFileCount: Boolean? = null,
    withDirectory: Boolean? = null,
    withUsers: Boolean? = null,
    checkUpdateRecursively: Boolean? = null,
    withFileCount: Boolean? = null,
    organizationId: Long,
    page: Int? = null,
    pageSize: Int? = null,
    orderBy: ListUserGroupOrderType? = null,
    orderByType: OrderDirection? = null,
    joinType: ListUserGroupJoinType? = null,
    joinTimeStart: String? = null,
    joinTimeEnd: String? = null,
    token: String
): ListUserGroup {

    val response = SMHUserService.shared.listUserGroup(
        organizationId = organizationId,
        withRecycledFileCount = if (withRecycledFileCount == true) 1 else 0,
        withDirectory = withDirectory?.let { if (it) 1 else 0 },
        withUsers = withUsers?.let { if (it) 1 else 0 },
        checkUpdateRecursively = checkUpdateRecursively?.let { if (it) 1 else 0 },
        withFileCount = withFileCount?.let { if (it) 1 else 0 },
        page = page,
        pageSize = pageSize,
        orderBy = orderBy,
        orderByType = orderByType,
        joinType = joinType,
        joinTimeStart = joinTimeStart,
        joinTimeEnd = joinTimeEnd,
        userToken = token
    )

    val result = response.data
    result.contents.forEach {
        // users is nullable per group, so groups without a user list are skipped. The inner it
        // shadows the group, and each user's avatar is reassigned in place.
        it.users?.forEach {
            it.avatar = it.avatar.httpsPrefix()
        }
    }

    return result
}
