/*
 * Rebuilds the favorites repository whenever an organization logs in, blocking the notifying
 * thread until the build finishes; logout leaves the current repository in place.
 */
package app.favorite2

import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.organization.OrganizationObserver
import kotlinx.coroutines.runBlocking

class OrganizationLoginObserver(
    private val favoriteList: FavoriteMediaList
) : OrganizationObserver {

    override fun onOrganizationLogin(organization: Organization) {
        runBlocking {
            FavoriteMediaList.loader.initRepository(favoriteList)
        }
    }

    override fun onOrganizationLogout() {
    }

}
