/*
 * Wraps the group invite-code request in a suspend closure taking the user token.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.InviteCode

/**
 * The lambda's implicit it is the token.
 */
internal fun smhUserCollectionGetInviteCodeToGroup(organizationId: Long, groupId: Long): suspend (String) -> InviteCode =
    {
        SMHUserService.shared.getInviteCodeToGroup(organizationId, groupId, it).getData()
    }
