/*
 * Restores the personal organization tied to the token and returns the result unwrapped by data.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.RestorePersonalOrganizationResult

internal suspend fun restorePersonalOrganizationCall(token: String): RestorePersonalOrganizationResult {
    return SMHUserService.shared.restorePersonalOrganization(token).data
}
