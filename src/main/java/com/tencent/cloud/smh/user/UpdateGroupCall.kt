package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.user.model.UpdateGroupRequest

/**
 * 编辑用户组
 *
 * 此接口用于编辑指定用户组。
 *
 * @param name 用户组名。
 * @param organizationId 企业 ID。
 * @param groupId 用户组 ID。
 * @param token 用户令牌。
 *
 * @return Boolean
 */
internal suspend fun updateGroupCall(
    name: String,
    organizationId: Long,
    groupId: Long,
    token: String
): Boolean = SMHUserService.shared.updateGroup(
    organizationId,
    groupId,
    token,
    UpdateGroupRequest(
        name
    )
).checkSuccess()
