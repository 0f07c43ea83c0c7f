package app.observer

import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.organization.OrganizationObserver

/**
 * The logged-in organization and the observers told of each organization login and logout;
 * OrganizationManagerImpl reads and changes both under a lock on this object.
 */
class OrganizationObserverState {
    var organization: Organization? = null
    val observers = mutableListOf<OrganizationObserver>()
}
