/*
 * Asks the account block to cancel the pending QR-code login for the token, showing loading during
 * the call, then leaves the screen on success or reports the error and stays.
 */
package scanlogin

import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.qcloud.smh.drive.common.biz.ScanLoginActivity
import app.service.findBlock
import app.activity.handleError

class QrLoginCancel(
    private val activity: ScanLoginActivity,
    private val loginToken: String,
) {
    suspend fun cancel() {
        activity.toggleLoading(true)
        val response =
            findBlock(IBAccount::class.java).scanQRCodeCancelLogin(loginToken)
        // Loading is hidden before branching, so it clears on both outcomes.
        activity.toggleLoading(false)

        when (response.isSuccess()) {
            true -> activity.onBackPressed()
            else -> activity.handleError(response.error())
        }
    }
}
