package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data

import com.tencent.cloud.smh.user.model.DirectoryExtraInfo
import com.tencent.cloud.smh.user.model.DirectoryExtraInfoRequestItem

/**
 * 查询目录扩展信息。
 *
 * @param organizationId 团队 ID。
 * @param token 用户令牌。
 * @param requestItems 请求项目。
 * @return [List<DirectoryExtraInfo>] 目录扩展信息的查询结果。
 */
suspend fun getDirectoryExtraInfos(
    organizationId: Long,
    token: String,
    requestItems: List<DirectoryExtraInfoRequestItem>,
): List<DirectoryExtraInfo> {
    // Only the response's data is returned, so callers get the result list without the surrounding
    // response wrapper.
    return SMHUserService.shared.getDirectoryExtraInfos(organizationId, token, requestItems).data
}
