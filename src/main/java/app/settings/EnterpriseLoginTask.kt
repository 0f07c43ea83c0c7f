/*
 * Logs in to the organization held by the enterprise activity and shows a loading state while the
 * request runs. On success the app is restarted through restartApp. On failure the result's error
 * is passed to handleError along with the activity.
 */
package app.settings

import app.activity.handleError
import app.files2.restartApp
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.qcloud.smh.drive.setting.EnterpriseActivity
import app.service.findBlock

internal class EnterpriseLoginTask(
    private val activity: EnterpriseActivity,
) {

    suspend operator fun invoke() {
        val activity = activity
        activity.toggleLoading(true)
        val organizationService = findBlock(IBOrganization::class.java)
        val organization = activity.organization
        val result = organizationService.loginOrganization(organization, true)
        // Loading is turned off before branching, so it is hidden on both the success path and the
        // failure path.
        activity.toggleLoading(false)
        if (result.isSuccess) {
            restartApp(activity)
        } else {
            handleError(activity, result.error())
        }
    }

}
