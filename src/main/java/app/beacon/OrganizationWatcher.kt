/*
 * Keeps the reporter's organization fields in step with organization login and logout. On login it
 * records the org id and channel, then starts one coroutine that waits briefly and collects the
 * profile flow. Each emitted profile updates the new-user flags and role and asks the reporter to
 * send its event, which the reporter throttles. Logout clears the org fields and the report
 * timestamp.
 */
package app.beacon

import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.organization.OrganizationObserver
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile

import app.service.AsyncExecutors
import app.service.findBlock

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OrganizationWatcher(val reporter: BeaconReporter) : OrganizationObserver {
    private var organizationJob: Job? = null
    override fun onOrganizationLogin(organization: Organization) {
        reporter.orgId = organization.id.toString()
        // The result is "meeting" only when the flag is "meeting" and isUpdated is not true; a
        // missing extension gives "base".
        reporter.channelSource =
            if ("meeting" == organization.extensionData?.channelFlag) {
                if (organization.extensionData?.isUpdated == true) {
                    "base"
                } else {
                    "meeting"
                }
            } else {
                "base"
            }
        // Cancels the previous collector, so repeated logins leave only one running.
        organizationJob?.let {
            it.cancel()
            organizationJob = null
        }
        organizationJob = AsyncExecutors.scope.launch {
            delay(100)
            val ibProfile = findBlock<IBProfile>(IBProfile::class.java)
            val userProfileFlow = ibProfile.userProfileFlow
            userProfileFlow.collect {
                // 新用户标识
                reporter.isNewUser = if (it?.isNewUser == true) "yes" else "no"
                // 组织新用户标识
                reporter.isOrgNewUser = if (it?.within7DaysOrgUser == true) "yes" else "no"
                // 职位角色标识
                val roleId = it?.role
                // A null profile leaves the role null, so reportAfterLogin returns without
                // sending.
                reporter.characterId = roleId
                reporter.reportAfterLogin()
            }
        }
    }

    override fun onOrganizationLogout() {
        reporter.orgId = ""
        reporter.channelSource = ""
        reporter.lastReportTime = 0
    }
}
