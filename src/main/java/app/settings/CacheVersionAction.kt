/*
 * Sends a "clear_cache" analytics event whose one parameter names the current organization's
 * version type.
 */
package app.settings

import app.service.BeaconReporter
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

internal object CacheVersionAction {

    fun run() {
        val organizationBlock: IBOrganization = findBlock(IBOrganization::class.java)
        val currentOrg = organizationBlock.currentOrganization
        // Team is tested before enterprise, so an organization that is both gives "version_group",
        // and no current organization gives "version_personal".
        val versionParam = when {
            currentOrg != null && currentOrg.isTeam() -> "version_group"
            currentOrg != null && currentOrg.isEnterprise() -> "version_enterprise"
            else -> "version_personal"
        }

        // Reports the cache-clear event tagged with the organization's version type
        val reporter = BeaconReporter()
        // The version type is carried as the parameter name, with a fixed value.
        reporter.putParam(versionParam, "value")
        reporter.sendEvent("clear_cache", 0L)
    }
}
