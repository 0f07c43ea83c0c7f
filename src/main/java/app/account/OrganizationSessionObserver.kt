/*
 * Copies the current organization id into the ShareManager as its share id, or null on logout.
 */
package app.account

import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.organization.OrganizationObserver

class OrganizationSessionObserver(private val repository: ShareManager) :
    OrganizationObserver {
    override fun onOrganizationLogin(organization: Organization) {
        repository.setShareId(organization.id)
    }

    override fun onOrganizationLogout() {
        repository.setShareId(null)
    }

}
