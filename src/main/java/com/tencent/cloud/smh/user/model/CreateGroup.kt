package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.user.SMHUserService

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.CreateGroupRequest
import com.tencent.cloud.smh.user.model.GroupUser

/**
 * createGroup 新建用户组
 * @param name           组名
 * @param users          成员列表
 * @param organizationId Organization Id
 * @param token          Your Token
 *
 * @return  用户组 ID
 */
internal suspend fun createGroup(
    name: String,
    users: List<GroupUser>,
    organizationId: Long,
    token: String,
): Long {
    // Name and member list form the request body, while organizationId and token go as separate
    // call arguments.
    val createGroupRequest = CreateGroupRequest(name, users)
    // Only the new group's id is kept from the response.
    return SMHUserService.shared
        .createGroup(organizationId, token, createGroupRequest).data.id
}
