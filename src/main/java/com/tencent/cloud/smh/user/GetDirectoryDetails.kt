package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data

import com.tencent.cloud.smh.user.model.DirectoryDetailContents
import com.tencent.cloud.smh.user.model.DirectoryDetailRequest

/**
 * 查询目录详细信息。
 *
 * @param organizationId 团队 ID。
 * @param token 用户令牌。
 * @param directoryDetailRequest 该接口用于查询目录详情信息。
 * @return [DirectoryDetailContents] 查询目录详细信息结果列表。
 */
suspend fun getDirectoryDetails(
    organizationId: Long,
    token: String,
    directoryDetailRequest: DirectoryDetailRequest,
): DirectoryDetailContents {
    // token comes before the request object, matching the service call's order. Only the
    // response's data reaches the caller.
    return SMHUserService.shared.getDirectoryDetails(organizationId, token, directoryDetailRequest).data
}
