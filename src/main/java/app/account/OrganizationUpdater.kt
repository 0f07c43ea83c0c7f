package app.account

import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.organization.OrganizationObserver

/**
 * Keeps the profile repository's organization in step with the organization session.
 */
class OrganizationUpdater(private val repository: ProfileRepository) : OrganizationObserver {
    override fun onOrganizationLogin(organization: Organization) {
        repository.organization = organization
    }

    override fun onOrganizationLogout() {
        repository.organization = null
    }
}
