/*
 * Dialog callback for the splash screen's deactivation notice. Any result closes the splash
 * activity, while confirming tries to cancel the organization's deregistration in the activity's
 * lifecycle scope.
 */
package app.login

import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.drive.SplashActivity
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import app.dialog.DialogCallback
import kotlinx.coroutines.launch
import app.service.findBlock

/**
 * 停用通知的弹窗回调
 *
 * @property activity SplashActivity
 * @property organization 要取消注销的团队对象
 */
internal class SplashFinishCallback(
    private val activity: SplashActivity,
    private val organization: Organization,
) : DialogCallback {
    override fun onResult(result: Boolean) {
        activity.finish()
    }

    override fun onConfirm() {
        activity.lifecycleScope.launch {
            val ok = findBlock(IBOrganization::class.java).deregisterCancel(organization.id)
            // Only a successful cancellation logs into the organization and then finishes. On
            // failure the splash screen stays open.
            if (ok) {
                activity.onOrganizationLoggedIn(organization)
                activity.finish()
            }
        }
    }
}
