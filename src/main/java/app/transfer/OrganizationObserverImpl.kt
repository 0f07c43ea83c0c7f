/*
 * Ties organization login and logout to the transfer manager. Login stores the organization id
 * right away. Logout launches a coroutine that pauses all tasks and only then resets the cached id
 * to -1L.
 */
package app.transfer

import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.organization.OrganizationObserver

import app.service.AsyncExecutors

import kotlinx.coroutines.launch

class OrganizationObserverImpl(private val transferManager: TransferManager) : OrganizationObserver {
    override fun onOrganizationLogin(organization: Organization) {
        transferManager.cachedOrganizationId = organization.id
    }

    override fun onOrganizationLogout() {
        AsyncExecutors.scope.launch {
            transferManager.pauseAllTasks()
            transferManager.cachedOrganizationId = -1L
        }
    }
}
