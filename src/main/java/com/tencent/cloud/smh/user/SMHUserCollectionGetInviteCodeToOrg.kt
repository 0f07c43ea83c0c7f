/*
 * Returns a suspend closure that fetches an organization invite code once given the user token.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.InviteCode

internal fun smhUserCollectionGetInviteCodeToOrg(organizationId: Long): suspend (String) -> InviteCode = {
    SMHUserService.shared.getInviteCodeToOrg(organizationId, it).getData()
}
