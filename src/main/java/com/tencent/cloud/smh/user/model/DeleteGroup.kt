package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.user.SMHUserService

import com.tencent.cloud.smh.api.retrofit.checkSuccess

/**
 * deleteGroup 删除用户组
 * @param organizationId Organization Id
 * @param groupId        待删除的用户组 id
 * @param token          Your Token
 *
 * @return Boolean
 */
internal suspend fun deleteGroup(
    organizationId: Long,
    groupId: Long,
    token: String,
): Boolean = SMHUserService.shared
    .deleteGroup(organizationId, groupId, token)
    .checkSuccess()
