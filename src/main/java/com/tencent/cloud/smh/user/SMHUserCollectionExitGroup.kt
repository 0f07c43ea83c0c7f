/*
 * Leaves a group in an organization through the shared user service.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess

/**
 * 退出群组
 *
 * @param groupId 群 ID
 * @return 是否退出成功
 */
suspend fun SMHUserCollection.exitGroup(
    organizationId: Long,
    groupId: Long,
    target: String
) : Boolean {
    // Target is sent as userToken; checkSuccess gives the result.
    return SMHUserService.shared.exitGroup(
        organizationId = organizationId,
        groupId = groupId,
        userToken = target
    ).checkSuccess()
}
