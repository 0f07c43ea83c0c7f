/*
 * Fetches an organization's usage figures with the caller's token and returns the payload
 * unwrapped by getData.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.OrganizationUsage

suspend fun getOrganizationUsage(
    organizationId: Long,
    token: String
): OrganizationUsage {
    return SMHUserService.shared.getOrganizationUsage(
        organizationId = organizationId,
        userToken = token
    ).getData()
}
