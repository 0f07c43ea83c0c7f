package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data

import com.tencent.cloud.smh.api.model.FileId
import com.tencent.cloud.smh.api.model.MediaContent

/**
 * 获取特定的文件详细信息。
 *
 * @param organizationId 团队 ID。
 * @param spaceId 空间 ID。
 * @param token 用户令牌。
 * @param filesPath 文件路径列表。
 * @return [List<MediaContent>]。
 */
suspend fun getFileDetails(
    organizationId: Long,
    spaceId: String,
    token: String,
    filesPath: List<FileId>
): List<MediaContent> {
    // spaceId and token are both Strings passed by position, so their order matters. Only data is
    // returned.
    return SMHUserService.shared.getFileDetails(organizationId, spaceId, token, filesPath).data
}
