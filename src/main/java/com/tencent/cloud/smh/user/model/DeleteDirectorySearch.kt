package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.user.SMHUserService

import com.tencent.cloud.smh.api.retrofit.checkSuccess

/**
 * deleteDirectorySearch 删除筛选条件
 * @param organizationId   Organization Id
 * @param searchId         需要删除的筛选条件 Id
 * @param token            Your Token
 *
 * @return 操作结果
 */
internal suspend fun deleteDirectorySearch(
    organizationId: Long,
    searchId: String,
    token: String,
) = SMHUserService.shared
    .deleteDirectorySearch(organizationId, searchId, token)
    .checkSuccess()
