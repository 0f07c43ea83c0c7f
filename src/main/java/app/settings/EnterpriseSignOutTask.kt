/*
 * Quits the organization held by the enterprise activity, but first fetches the user profile. A
 * failed profile fetch or a failed quit goes to handleError. A superAdmin profile only gets a
 * toast, and nothing is quit. After a successful quit, the user is logged out if the quit
 * organization matches the activity's current one. Otherwise the activity finishes with RESULT_OK.
 */
package app.settings

import android.app.Activity
import app.activity.handleError
import app.files2.showToastRes
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.qcloud.smh.drive.setting.EnterpriseActivity
import app.service.findBlock

internal class EnterpriseSignOutTask(
    private val activity: EnterpriseActivity,
) {

    suspend operator fun invoke() {
        val profileService = findBlock(IBProfile::class.java)
        val profileResult = profileService.getUserProfile()
        if (!profileResult.isSuccess) {
            handleError(activity, profileResult.error())
            return
        }
        val profile = profileResult.getData()
        // Only the exact role string "superAdmin" blocks the quit; a null profile or any other
        // role goes on to the quit request.
        if (profile?.role == "superAdmin") {
            showToastRes(activity, R.string.superadmin_sign_out_enterprise)
            return
        }

        val activity = activity
        activity.toggleLoading(true)
        val organizationService = findBlock(IBOrganization::class.java)
        val organization = activity.organization
        val result = organizationService.quitOrganization(organization)
        activity.toggleLoading(false)
        if (result.isSuccess) {
            val context = activity.applicationContext
            // The toast uses the application context rather than the activity, which one branch
            // below finishes straight away.
            showToastRes(context, R.string.sign_out_enterprise_successfully)
            val curOrg = activity.mOrganization
            // Quitting the organization currently in use signs the user out
            if (curOrg.id == activity.organization.id) {
                val accountService = findBlock(IBAccount::class.java)
                accountService.logout()
            } else {
                // RESULT_OK goes back to the activity's caller before it closes.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        } else {
            handleError(activity, result.error())
        }
    }

}
