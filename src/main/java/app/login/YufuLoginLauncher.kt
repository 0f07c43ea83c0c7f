/*
 * Runs the Yufu login flow for an account. On a returned code it verifies the code and hands the
 * organizations to the activity for selection. loginWayType 1 selects mode 1 and the "domain"
 * identity key; any other value selects mode 0 and "tenantName".
 */
package app.login

import androidx.lifecycle.lifecycleScope
import app.activity.handleError
import app.api.ApiException2
import app.service.findBlock
import com.tencent.cloud.smh.SMHIllegalAccessException
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.drive.YufuLoginActivity
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import kotlinx.coroutines.launch

class YufuLoginLauncher(val activity: YufuLoginActivity, val account: String) {

    suspend fun start() {
        findBlock(IBAccount::class.java).loginYufu(activity, if (activity.loginWayType == 1) 1 else 0, account, { codeId ->
            if (codeId == null) {
                handleError(activity, ApiException2(
                    "YufuConfigNotFound", "Yufu config is not found."))
            } else {
                // Verification runs in a new coroutine in the activity's lifecycle scope, with the
                // loading toggle around it.
                activity.lifecycleScope.launch {
                    activity.toggleLoading(true)
                    val identityKey = if (activity.loginWayType == 1) "domain" else "tenantName"
                    val result = findBlock(IBAccount::class.java).verifyYufuCode(account, codeId, identityKey)
                    if (result.isSuccess()) {
                        activity.selectOrganization(result.getData().organizations, "sso")
                    } else {
                        result.error().apply {
                            if (this is SMHIllegalAccessException) {
                                // Only an SMHIllegalAccessException with code
                                // UserNotBindPhoneNumber goes on to tenant login with the same key
                                // and code; every other error goes to handleError.
                                if ("UserNotBindPhoneNumber" == errorCode ) {
                                    activity.startLoginWithTenant(identityKey, account, codeId)
                                } else {
                                    handleError(activity, result.error())
                                }
                            } else {
                                handleError(activity, result.error())
                            }
                        }
                    }
                    activity.toggleLoading(false)
                }
            }
        })
    }
}
