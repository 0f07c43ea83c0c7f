/*
 * Refreshes the full organization list only when a current organization is already set. Any
 * exception from the refresh is logged and does not propagate.
 */
package app.login

import app.log.Logger2
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

suspend fun loadOrganizations() {
    if (findBlock(IBOrganization::class.java).currentOrganization != null) {
        try {
            findBlock(IBOrganization::class.java).listAllOrganizations(true)
        } catch (e: Exception) {
            Logger2.logException(e)
        }
    }
}
