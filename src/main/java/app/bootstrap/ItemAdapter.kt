/*
 * Builds a one-line identity string from the account block's userId and the current organization's
 * id. For example, it returns "UserId=42 OrganizationId=null" when no organization is selected.
 */
package app.bootstrap

import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import app.service.findBlock

object ItemAdapter : ()-> String {
    override fun invoke(): String {
        val userId =
            findBlock(IBAccount::class.java).userId
        val organizationId =
            findBlock(IBOrganization::class.java).currentOrganization?.id
        return "UserId=$userId OrganizationId=$organizationId"
    }
}
