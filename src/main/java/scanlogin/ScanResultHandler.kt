/*
 * Routes a decoded scan result for the scan screen. An empty result, or a login scan without the
 * expected prefix, resumes the camera view for another try; in the "login" business it strips the
 * prefix and launches QrLoginVerifier in the activity's lifecycle scope, so the coroutine ends
 * with the activity. Any other business value, or a null intent or missing extra, finishes the
 * screen.
 */
package scanlogin

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import app.service.findBlock
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.qcloud.smh.drive.common.biz.ScanActivity
import com.tencent.scanlib.ui.ScanCodeView
import kotlinx.coroutines.launch

class ScanResultHandler(
    private val activity: ScanActivity,
    private val result: String,
) {

    fun handle() {
        if (TextUtils.isEmpty(result)) {
            activity.findViewById<ScanCodeView>(R.id.scan_view).onResume()
        } else {
            try {
                when (activity.intent?.getStringExtra("business")) {
                    "login" -> {
                        // contains matches the prefix anywhere in the result, and replace removes
                        // every occurrence, not only a leading one.
                        if (result.contains("https://cofile.net/web/qr-connect/")) {
                            // The part after the prefix is passed on as the login session id
                            val code = result.replace("https://cofile.net/web/qr-connect/", "")
                            val backend = findBlock(IBAccount::class.java)
                            activity.lifecycleScope.launch {
                                QrLoginVerifier(
                                    activity = activity,
                                    backend = backend,
                                    loginToken = code,
                                ).verify()
                            }
                        } else {
                            activity.findViewById<ScanCodeView>(R.id.scan_view).onResume()
                        }
                    }
                    else -> activity.finish()
                }
            } catch (e: Exception) {
                // Exceptions thrown synchronously here are logged and scanning resumes; failures
                // inside the launched coroutine are not caught by this block.
                e.printStackTrace()
                activity.findViewById<ScanCodeView>(R.id.scan_view).onResume()
            }

        }
    }
}
