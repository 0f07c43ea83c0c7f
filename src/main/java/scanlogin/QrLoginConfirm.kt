/*
 * Confirms a scanned QR-code login for the token through the account block, with loading shown
 * during the suspend call; success leaves the screen, failure shows the error and rebuilds the
 * activity.
 */
package scanlogin

import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.qcloud.smh.drive.common.biz.ScanLoginActivity
import android.widget.Button
import app.service.findBlock
import app.activity.handleError

class QrLoginConfirm(
    private val activity: ScanLoginActivity,
    private val loginToken: String,
) {
    suspend fun confirm() {
        activity.toggleLoading(true)
        val response =
            findBlock(IBAccount::class.java).scanQRCodeConfirmLogin(loginToken)
        activity.toggleLoading(false)
        when (response.isSuccess()) {
            true -> activity.onBackPressed()
            else -> {
                activity.handleError(response.error())
                // The button view only hosts the delayed task, giving the error one second (1000
                // ms) on screen before recreate resets it.
                activity.findViewById<Button>(R.id.btnLogin)
                    .postDelayed({ activity.recreate() }, 1000)
            }
        }
    }
}
