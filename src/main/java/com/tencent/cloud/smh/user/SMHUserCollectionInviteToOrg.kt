/*
 * Creates an organization invite code for a given role; the role is the only field of the request
 * body, while organization id and token are sent as separate arguments.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.CreateInviteRequestToOrg
import com.tencent.cloud.smh.user.model.InviteCode
import com.tencent.cloud.smh.user.model.InviteRole

suspend fun SMHUserCollection.inviteToOrg(
    token: String,
    organizationId: Long,
    role: InviteRole
): InviteCode {
    return SMHUserService.shared.inviteToOrg(
        organizationId = organizationId,
        userToken = token,
        createInviteRequestToOrg = CreateInviteRequestToOrg(
            role = role
        )
    ).getData()
}
