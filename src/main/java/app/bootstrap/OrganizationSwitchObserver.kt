/*
 * Keeps the file-operation and push blocks matched to the active organization. On login it empties
 * CollectionManager's map, sets the organization id, and registers push for the current user id
 * under that organization. On logout it clears the organization id and removes push accounts.
 */
package app.bootstrap

import app.collection.CollectionManager
import app.service.findBlock
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.IBPush
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.organization.OrganizationObserver

internal class OrganizationSwitchObserver : OrganizationObserver {
    override fun onOrganizationLogin(organization: Organization) {
        CollectionManager.mCollectionMap.clear()
        findBlock<IBFileOpt>().setOrganizationId(organization.id)
        val userId = findBlock<IBAccount>().ensureUserId()
        findBlock<IBPush>().setPushUin(userId,organization.id)
    }

    override fun onOrganizationLogout() {
        findBlock<IBFileOpt>().setOrganizationId(null)
        findBlock<IBPush>().delAccounts()
    }

}
