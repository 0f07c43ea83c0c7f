/*
 * Checks whether the user now belongs to an active enterprise organization. If so, it shows a
 * success toast and passes the whole organization list to selectOrganization, with the launch
 * intent's login_type defaulting to "phone". A failed lookup or no qualifying organization both
 * show the same error toast.
 */
package app.company

import app.files2.showToastRes
import app.files2.showToastText
import app.service.findBlock
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.drive.newuser.CreateOrBindCompanyActivity
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

suspend fun CreateOrBindCompanyActivity.bindCompanyCheckCoroutine() {
    val ibOrganization = findBlock(IBOrganization::class.java)
    val result = ibOrganization.listAllOrganizations(true)
    if (result.isSuccess) {
        val items = result.getData() as Iterable<Organization>
        // An organization qualifies only if it is an enterprise and not expired, and its user is
        // neither deregistered nor disabled; a null orgUser passes both user checks.
        if (items.any { org ->
                org.isEnterprise() &&
                    !org.expired &&
                    org.orgUser?.deregister != true &&
                    org.orgUser?.enabled != false
            }
        ) {
            showToastRes(R.string.widget_bind_success)
            // Every organization is passed on, not just the qualifying ones.
            val orgs = result.getData()
            selectOrganization(
                orgs,
                intent.getStringExtra("login_type") ?: "phone"
            )
        } else {
            showToastText(ResourcesUtils.getString(R.string.app_check_unbing_superadmin))
        }
    } else {
        showToastText(ResourcesUtils.getString(R.string.app_check_unbing_superadmin))
    }
}
