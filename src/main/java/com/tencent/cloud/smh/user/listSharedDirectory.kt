/*
 * Lists shared directories for an organization by page. The arguments are forwarded unchanged to
 * the shared SMHUserService, and its data is returned with no post-processing.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.GetShareDirectoriesResult

/**
 * 获取共享文件夹列表
 */
public suspend fun listSharedDirectory(
    organizationId: Long,
    page: Int,
    pageSize: Int,
    orderBy: OrderType?,
    orderByType: OrderDirection?,
    token: String
): GetShareDirectoriesResult {

    // Unlike the other list calls, orderBy and orderByType have no defaults here, so callers must
    // pass null explicitly.
    val response = SMHUserService.shared.listSharedDirectory(
        organizationId = organizationId,
        page = page,
        pageSize = pageSize,
        orderBy = orderBy,
        orderByType = orderByType,
        userToken = token
    )

    return response.data
}
