/*
 * Deletes a search team under organization.id via SMHUserService, calling getData and discarding
 * its value.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.Organization

internal suspend fun deleteSearchTeam(
    token: String,
    organization: Organization,
    searchId: String,
) {
    SMHUserService.shared.deleteSearchTeam(organization.id, searchId, token).getData()
}
