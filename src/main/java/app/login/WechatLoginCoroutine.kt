/*
 * Runs WeChat sign-in for a login screen. It reports the show event, asks the account block for a
 * WeChat authorization, and verifies the returned code. Success passes the organizations and
 * registration flags to organization selection, and errors go to a shared handler.
 */
package app.login

import app.service.BeaconReporter
import androidx.lifecycle.lifecycleScope
import app.activity.handleError
import app.files2.showToastRes
import app.service.findBlock
import com.tencent.cloud.smh.SMHIllegalAccessException
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.drive.BaseLoginActivity
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import kotlinx.coroutines.launch

internal suspend inline fun BaseLoginActivity.wechatLoginCoroutine() {
    BeaconReporter().withPageAction("login_wechat", "loginwechat").sendEvent("login_wechat_show")
    findBlock<IBAccount>().loginWechat(object : IBAccount.WeChatCallback {
        override suspend fun onCallback(result: Int, code: String?, message: String?) {
            // Only a zero result with a non-null code proceeds; any other result, or a null code,
            // shows the failure toast.
            if (result == 0 && code != null) {
                // Verification runs in a coroutine bound to the activity's lifecycle.
                lifecycleScope.launch {
                    BeaconReporter().withPageAction("login_wechat", "loginwechatsuccess").sendEvent("login_wechat_wx_success")
                    toggleLoading(true)
                    val response = findBlock<IBAccount>().verifyWechat(code)
                    if (response.isSuccess()) {
                        selectOrganization(
                            response.getData().organizations,
                            "wechat",
                            response.getData().allowedRegisterOfficialFree,
                            response.getData().hasEffectiveOrg
                        )
                    } else {
                        response.error().let { e ->
                            if (e is SMHIllegalAccessException) {
                                // Only this error code on an SMHIllegalAccessException hands the
                                // code to startLogin; every other error goes to handleError.
                                if ("UserNotBindPhoneNumber" == e.errorCode) {
                                    startLogin(code)
                                } else {
                                    handleError(response.error())
                                }
                            } else {
                                handleError(response.error())
                            }
                        }
                    }
                    toggleLoading(false)
                }
            } else {
                showToastRes(R.string.wechat_login_failed)
            }
        }
    })
}
