/*
 * Asks the organization block to cancel the organization's deregistration by id. Only if that call
 * reports success does it log the activity into that organization, passing "phone".
 */
package com.tencent.cloud.smh.drive

import app.service.findBlock
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

class DeregisterCancelAction (
    private val organization: Organization,
    private val activity: BaseLoginActivity,
) {
    suspend operator fun invoke() {
        val success = findBlock(IBOrganization::class.java).deregisterCancel(organization.id)
        if (success) {
            activity.loginToOrganization(organization, "phone")
        }
    }
}
