package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data

import com.tencent.cloud.smh.user.model.DirectoryAuthority

/**
 * 该接口用于查询目录或文件的权限信息。
 *
 * @param organizationId 团队 ID。
 * @param directory 文件路径。
 * @param libraryId 资料库 ID。
 * @param spaceId 空间 ID。
 * @param spaceOrgId 空间所属团队 ID。
 * @param token 用户令牌。
 * @return [List<DirectoryAuthority>]。
 */
suspend fun getDirectoryAuthority(
    organizationId: Long,
    directory: String,
    libraryId: String,
    spaceId: String,
    spaceOrgId: String,
    token: String,
): List<DirectoryAuthority> {
    // Five String arguments go by position, so a swapped spaceId and spaceOrgId would compile
    // unnoticed. Only data is returned.
    return SMHUserService.shared.getDirectoryAuthority(organizationId, directory, libraryId, spaceId, spaceOrgId, token).data
}
