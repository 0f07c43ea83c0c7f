/*
 * Completes a login with a Yufu code plus oid and tid values as a suspending extension on
 * LoginActivity. The country code, phone number and captcha are read from the same fields as the
 * WeChat path and sent through the account block. Loading is cleared once the call returns. A
 * success goes to organization selection and a failure goes to handleError.
 */
package app.login

import android.widget.TextView
import app.activity.handleError
import app.service.findBlock
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.drive.LoginActivity
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.widget.view.ClearEditText

internal suspend fun LoginActivity.loginWithYufuCode(code: String, oid: String, tid: String) {
    val account = findBlock(IBAccount::class.java)
    val country = findViewById<TextView>(R.id.tvCountryCode).text.toString()
    val input = findViewById<ClearEditText>(R.id.etPhone)
    val mobilePhone = input.text.toString()
    val captcha = findViewById<ClearEditText>(R.id.etCaptcha).text.toString()
    // Code, oid and tid are passed through unchanged, ahead of the three field values.
    val result = account.verifyYufuCode(code, oid, tid, country, mobilePhone, captcha)
    // Loading is cleared for both outcomes, but not if verifyYufuCode throws.
    toggleLoading(false)
    if (result.isSuccess) {
        // Unlike the WeChat path, only organizations are passed, and the registration flags are
        // left to selectOrganization.
        selectOrganization(result.data.organizations)
    } else {
        // The failure's error goes to the activity's shared handler, and no analytics event is
        // sent on either branch.
        handleError(result.error())
    }
}
