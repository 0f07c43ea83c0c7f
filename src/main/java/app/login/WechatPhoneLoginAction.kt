/*
 * Completes a WeChat phone login as a suspending extension on LoginActivity. It reads the country
 * code, phone number and captcha from the screen's fields and verifies them with the WeChat code
 * through the account block. The loading state is cleared when the call returns. A success is
 * reported to analytics and passed to organization selection, and any failure goes to handleError.
 */
package app.login

import android.widget.TextView
import app.service.BeaconReporter
import app.activity.handleError
import app.service.findBlock
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.drive.LoginActivity
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.widget.view.ClearEditText

internal suspend fun LoginActivity.loginWithWechatPhone(code: String) {
    val account = findBlock(IBAccount::class.java)
    // The country code is the displayed text of the view, sent as shown.
    val country = findViewById<TextView>(R.id.tvCountryCode).text.toString()
    val input = findViewById<ClearEditText>(R.id.etPhone)
    val mobilePhone = input.text.toString()
    val captcha = findViewById<ClearEditText>(R.id.etCaptcha).text.toString()
    val result = account.verifyWechat(code, country, mobilePhone, captcha)
    // Loading is turned off before branching, so it clears on both outcomes. This function never
    // turns it on, and an exception from verifyWechat skips this line.
    toggleLoading(false)
    if (result.isSuccess) {
        BeaconReporter().withPageAction("login_wechat", "loginWechatPhoneSucccss").sendEvent("login_wechat_phone_success")
        // Success forwards the organizations and both registration flags from the response to
        // selectOrganization.
        selectOrganization(
            result.data.organizations,
            bind = result.data.allowedRegisterOfficialFree,
            register = result.data.hasEffectiveOrg
        )
    } else {
        // The failure's error is handed to the activity's shared error handling, and no analytics
        // event is sent.
        handleError(result.error())
    }
}
