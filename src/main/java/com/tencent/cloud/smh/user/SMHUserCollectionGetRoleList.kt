/*
 * Fetches the list of roles for an organization, with an optional UsedSence value passed along.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.UsedSence

internal suspend fun fetchRoleList(
    organization: Organization,
    usedSence: UsedSence?,
    token: String
): List<Role> {
    // Only organization.id is sent from the Organization, and a null usedSence is forwarded as
    // null.
    return SMHUserService.shared.getRoleList(organization.id, usedSence, token).getData()
}
