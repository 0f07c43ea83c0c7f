/*
 * Fetches the organization's DeregisterCheckResult from SMHUserService, returning what getData
 * extracts from the response.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.DeregisterCheckResult

internal suspend fun deregisterCheck(token: String, organizationId: Long): DeregisterCheckResult {
    return SMHUserService.shared.deregisterCheck(organizationId, token).getData()
}
