/*
 * Creates an invite code for a group within an organization by wrapping the group, the role and
 * the external-user flag in one request body for the shared user service.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.CreateInviteRequestToGroup
import com.tencent.cloud.smh.user.model.InviteCode

suspend fun SMHUserCollection.inviteToGroup(
    token: String,
    organizationId: Long,
    groupId: Long,
    authRoleId: Long,
    allowExternalUser: Boolean
): InviteCode {
    return SMHUserService.shared.inviteToGroup(
        organizationId = organizationId,
        userToken = token,
        createInviteRequestToGroup = CreateInviteRequestToGroup(
            groupId = groupId,
            authRoleId = authRoleId,
            allowExternalUser = allowExternalUser
        )
    ).getData()
}
