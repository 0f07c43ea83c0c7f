/*
 * Deregisters by organization.id rather than a raw id, unlike deregister, and returns checkSuccess
 * of the SMHUserService response.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.user.model.Organization

internal suspend fun deregisterOrganization(
    token: String,
    organization: Organization
): Boolean {
    return SMHUserService.shared.deregisterOrganization(organization.id, token).checkSuccess()
}
