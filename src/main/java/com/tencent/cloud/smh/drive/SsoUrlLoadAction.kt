/*
 * Fetches an SSO address for the login type's extras from the account block and opens it in a
 * secure web page. A loading state that the back key can cancel is shown during the fetch. A
 * failed result goes to the activity's error handler instead. The loading state is cleared after
 * either branch.
 */
package com.tencent.cloud.smh.drive

import app.activity.handleError
import app.service.findBlock
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.dcloud.common.config.localconfig.LoginType
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.widget.SecureWebActivity

class SsoUrlLoadAction(
    private val activity: LoginSelectActivity,
    private val loginType: LoginType
) {
    suspend operator fun invoke() {
        activity.toggleLoading(true, cancelableOnBack = true)
        val block = findBlock(IBAccount::class.java)
        val result = block.getSsoUrl(loginType.extras)
        if (result.isSuccess()) {
            // Opens the page with an empty title string and the URL from the successful result.
            SecureWebActivity.start(
                activity,
                "",
                result.data.url
            )

        } else {
            activity.handleError(result.error())
        }
        activity.toggleLoading(false)
    }
}
