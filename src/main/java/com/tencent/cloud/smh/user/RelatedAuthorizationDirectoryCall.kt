/*
 * Fetches one page of directories related to authorization in an organization, sorted by the given
 * field and direction, and returns the directory contents unwrapped by data.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.DirectoryContents

internal suspend fun relatedAuthorizationDirectoryCall(token: String, organizationId:Long, page:Int, pageSize:Int, orderBy: OrderType, orderByType: OrderDirection): DirectoryContents {
    // Named arguments let the token go last as userToken, whatever order the service method
    // declares.
    return SMHUserService.shared.relatedAuthorizationDirectory(
        organizationId = organizationId,
        page = page,
        pageSize = pageSize,
        orderBy = orderBy,
        orderByType = orderByType,
        userToken = token
    ).data
}
