/*
 * Checks a scanned login token with the injected account backend while the scan screen shows
 * loading. On success it opens the login screen with the token under the "uuid" extra and leaves
 * the scan screen; on failure it reports the error and restarts scanning by recreating the
 * activity after one second.
 */
package scanlogin

import android.content.Intent
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.qcloud.smh.drive.common.biz.ScanActivity
import com.tencent.qcloud.smh.drive.common.biz.ScanLoginActivity
import com.tencent.scanlib.ui.ScanCodeView
import app.activity.handleError

class QrLoginVerifier(
    private val activity: ScanActivity,
    private val backend: IBAccount,
    private val loginToken: String
) {
    
    suspend fun verify() {
        activity.toggleLoading(true)
        val response = backend.scanQRCodeVerifyLogin(loginToken)
        activity.toggleLoading(false)

        when (response.isSuccess()) {
            true -> {
                val intent = Intent(activity, ScanLoginActivity::class.java).apply {
                    putExtra("uuid", loginToken)
                }
                activity.startActivity(intent)
                activity.onBackPressed()
            }

            else -> {
                activity.handleError(response.error())
                // The scan view serves only as the handler for the delayed recreate.
                activity.findViewById<ScanCodeView>(R.id.scan_view)
                    .postDelayed({ activity.recreate() }, 1000)
            }
        }
    }
}
