/*
 * Decides where the splash screen goes after a login error by listing the user's organizations.
 * With exactly one organization, it shows either a deregistration-pending confirm dialog or the
 * frozen-account dialog. The edition flag selects the dialog text and the callback. With a failed
 * listing or any other count, it opens the enterprise management screen marked as a login and
 * finishes the splash activity.
 */
package app.login

import android.content.Intent
import app.api.ApiException2
import app.service.findBlock
import app.dialog.ConfirmDialog
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.drive.SplashActivity
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.qcloud.smh.drive.setting.ManagementEnterpriseActivity

class SplashOrganizationCheck(private val activity: SplashActivity, private val error: Throwable) {
    suspend fun check() {
        val iOrganization = findBlock(IBOrganization::class.java)
        val result = iOrganization.listAllOrganizations(true)
        // If the listing fails, the management screen is opened, as for zero or several organizations.
        if (result.isSuccess()) {
            if (result.getData().size == 1) {
                // error is the ApiException2 that launchSplash hands on; any other Throwable makes this cast throw.
                val xcloudDeregisterImminent = (error as ApiException2).code == "OrganizationUserUnderDeregister"
                val organization = result.getData()[0]
                with(activity) {
                    // If extensionData, editionConfig or the flag is missing, the value is null
                    // and falls into the else branch, along with every flag other than
                    // "enterprise".
                    when (organization.extensionData?.editionConfig?.editionFlag) {
                        "enterprise" -> {
                            // An enterprise account with the deregistration error code gets the
                            // pending-approval text and an exit callback. Any other error shows
                            // the frozen-account dialog.
                            if (xcloudDeregisterImminent) {
                                val dialog = ConfirmDialog()
                                dialog.configure(
                                    resources.getString(R.string.warm_tip),
                                    "当前账号已提交注销申请,待管理员审批",
                                    resources.getString(R.string.cancel),
                                    resources.getString(R.string.confirm),
                                    titleVisible = true,
                                    contentVisible = true,
                                    cancelColor = R.color.ps_color_black_90,
                                    confirmColor = R.color.color_cloud_blue
                                )
                                // Shown under the tag "exit". SplashExitCallback receives only the
                                // activity, not the organization.
                                dialog.showWithListener(
                                    supportFragmentManager,
                                    "exit",
                                    SplashExitCallback(activity)
                                )
                            } else {
                                // showFrozenAccountDialog is an activity member, reached through
                                // with(activity).
                                showFrozenAccountDialog()
                            }
                        }

                        else -> {
                            // Non-enterprise accounts follow the same split, but the dialog text
                            // and the callback depend on the organization.
                            if (xcloudDeregisterImminent) {
                                val dialog = ConfirmDialog()
                                dialog.configure(
                                    resources.getString(R.string.warm_tip),
                                    if (organization.extensionData?.editionConfig?.editionFlag == "personal") {
                                        resources.getString(R.string.person_login_after_deregister_desc)
                                    } else {
                                        resources.getString(R.string.team_login_after_deregister_desc)
                                    },
                                    resources.getString(R.string.cancel),
                                    resources.getString(R.string.confirm),
                                    titleVisible = true,
                                    contentVisible = true,
                                    cancelColor = R.color.ps_color_black_90,
                                    confirmColor = R.color.color_cloud_blue
                                )
                                // Unlike the enterprise branch, this finish callback is also given
                                // the organization.
                                dialog.showWithListener(
                                    supportFragmentManager,
                                    "exit",
                                    SplashFinishCallback(
                                        activity,
                                        organization
                                    )
                                )
                            } else {
                                showFrozenAccountDialog()
                            }
                        }
                    }
                }
            } else {
                // Zero or several organizations open the management screen with key_is_login set
                // to true.
                with(activity) {
                    val intent = Intent(this, ManagementEnterpriseActivity::class.java)
                    intent.putExtra("key_is_login", true)
                    // The splash activity is finished right after the launch. SplashResultCallback
                    // then handles the management screen's result.
                    activityLauncher.launch(intent, SplashResultCallback(this))
                    finish()
                }
            }
        } else {
            with(activity) {
                val intent = Intent(this, ManagementEnterpriseActivity::class.java)
                intent.putExtra("key_is_login", true)
                activityLauncher.launch(intent, SplashResultCallback(this))
                finish()
            }
        }
    }
}
