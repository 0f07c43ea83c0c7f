/*
 * Sends the "setting" event with a key naming the current organization's edition.
 */
package app.settings

import app.service.BeaconReporter
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

class VersionSettingTask {
    // Reports the edition of the current organization with the "setting" event.
    fun run() {
        val currentOrganization = findBlock(IBOrganization::class.java).currentOrganization

        // Team is checked before enterprise, so an organization matching both reports
        // version_group. A null organization falls through to version_personal.
        val key = when {
            currentOrganization?.isTeam() == true -> "version_group"
            currentOrganization?.isEnterprise() == true -> "version_enterprise"
            else -> "version_personal"
        }

        BeaconReporter().apply {
            putParam(key, "value")
            sendEvent("setting", 0L)
        }
    }
}
