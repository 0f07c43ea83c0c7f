/*
 * Builds an Organization from a personal-organization restore result, with isLastSignedIn cleared
 * and the org user's nickname set to a fixed label, then passes it to the fragment's
 * loginAndNavigate.
 */
package app.company2

import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.RestorePersonalOrganizationResult
import com.tencent.qcloud.smh.drive.setting.company.CompanyFragment

suspend fun CompanyFragment.restoreOrganization(result: RestorePersonalOrganizationResult) {
    val organization = Organization(
        id = result.id,
        name = result.name,
        isLastSignedIn = false,
        libraryId = result.libraryId,
        extensionData = result.extensionData,
        orgUser = Organization.OrgUser(
            nickname = "超级管理员"
        )
    )
    loginAndNavigate(organization)
}
