/*
 * A callback pair for organization login and logout; logout receives no organization.
 */
package com.tencent.dcloud.common.protocol.iblock.organization

import com.tencent.cloud.smh.user.model.Organization

interface OrganizationObserver {
    fun onOrganizationLogin(organization: Organization)
    fun onOrganizationLogout()
}
