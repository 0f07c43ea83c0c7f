/*
 * On organization login, records the organization id and loads that organization's unread-message
 * flag from the current user's store into hasNewMessage.
 */
package app.account

import app.log.Logger2
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.organization.OrganizationObserver

class OrganizationMessageObserver(private val repository: MessageManager) : OrganizationObserver {
    override fun onOrganizationLogin(organization: Organization) {
        Logger2.debug("organization name=${organization.name} id=${organization.id}")
        repository.setOrganizationId(organization.id)
        // Skipped while no user store exists yet. The key is built from organizationId, read back
        // after the setter.
        repository.keyValueStore?.let {
            repository.hasNewMessage.value =
                it.getBoolean("new_msg_" + repository.organizationId)
        }
    }

    override fun onOrganizationLogout() {
        repository.setOrganizationId(null)
    }
}
