/*
 * Fetches an organization's contents using the caller's token and returns the unwrapped response
 * body as OrganizationContents.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.OrganizationContents

suspend fun getOrganization(
    organizationId: Long,
    token: String
): OrganizationContents {
    return SMHUserService.shared.getOrganization(
        organizationId = organizationId,
        userToken = token
    ).getData()
}
