/*
 * Collects every non-null organization info from the organization block into an
 * OrganizationInfoCollector. It suspends for as long as the flow keeps emitting.
 */
package app.login

import app.service.findBlock
import com.tencent.cloud.smh.drive.MainActivity
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.flow.filterNotNull

suspend fun collectOrganizationInfo(activity: MainActivity, tintColor: Float) {
    findBlock(IBOrganization::class.java)
        .organizationInfoFlow.filterNotNull()
        .collect(OrganizationInfoCollector(activity, tintColor))
}
