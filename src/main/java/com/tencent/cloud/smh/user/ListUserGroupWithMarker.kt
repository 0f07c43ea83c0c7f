/*
 * Lists one page of an organization's user groups through the shared SMHUserService, using the
 * receiver string as the user token. It then rewrites every member avatar through httpsPrefix and
 * returns the unwrapped data. Paging works by marker and limit, with an optional eTag, rather than
 * by page number.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.ListUserGroup
import com.tencent.cloud.smh.user.model.ListUserGroupJoinType
import com.tencent.cloud.smh.user.model.ListUserGroupOrderType
import com.tencent.cloud.smh.user.model.httpsPrefix

suspend fun String.listUserGroupWithMarker(
    withDirectory: Boolean?,
    withUsers: Boolean?,
    checkUpdateRecursively: Boolean?,
    withFileCount: Boolean?,
    organizationId: Long,
    eTag: String? = null,
    marker: String? = null,
    limit: Int,
    orderBy: ListUserGroupOrderType? = null,
    orderByType: OrderDirection? = null,
    joinType: ListUserGroupJoinType? = null,
    joinTimeStart: String? = null,
    joinTimeEnd: String? = null
): ListUserGroup {
    return SMHUserService.shared.listUserGroupWithMarker(
        organizationId = organizationId,
        eTag = eTag,
        marker = marker,
        limit = limit,
        withDirectory = withDirectory?.let { if (it) 1 else 0 },
        withUsers = withUsers?.let { if (it) 1 else 0 },
        checkUpdateRecursively = checkUpdateRecursively?.let { if (it) 1 else 0 },
        withFileCount = withFileCount?.let { if (it) 1 else 0 },
        orderBy = orderBy,
        orderByType = orderByType,
        joinType = joinType,
        joinTimeStart = joinTimeStart,
        joinTimeEnd = joinTimeEnd,
        userToken = this
    ).data.also {
        // Groups whose users list is null are skipped, and avatars are changed in place on the
        // returned object.
        it.contents.forEach { itItem ->
            itItem.users?.forEach { userInGroup ->
                userInGroup.avatar = userInGroup.avatar.httpsPrefix()
            }
        }
    }
}
