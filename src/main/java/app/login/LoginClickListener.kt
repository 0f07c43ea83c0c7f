/*
 * Routes a click on the login screen by mode: mode 0 picks a login path from the activity's code
 * and tenantName, and any other mode may send a bind-phone SMS code.
 */
package app.login

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.drive.LoginActivity
import kotlinx.coroutines.launch

class LoginClickListener(
    private val activity: LoginActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val code = activity.code
                // Without a code, SMS login is called with null arguments.
                if (code == null) {
                    activity.loginWithSmsCode(null, null)
                } else {
                    val tenantName = activity.tenantName
                    // A code without a tenant goes to phone login; with a tenant it goes to tenant
                    // login, and loginType falls back to "tenantName".
                    if (tenantName == null) {
                        // Loading is switched on before the coroutine starts, so it shows at once.
                        activity.toggleLoading(true)
                        activity.lifecycleScope.launch {
                            activity.loginWithWechatPhone(code)
                        }
                    } else {
                        val loginType = activity.loginType ?: "tenantName"
                        activity.toggleLoading(true)
                        activity.lifecycleScope.launch {
                            activity.loginWithYufuCode(tenantName, code, loginType)
                        }
                    }
                }
            }
            else -> {
                // The SMS is sent only when countdownSeconds is exactly 60; any other value
                // ignores the click.
                if (activity.countdownSeconds == 60) {
                    activity.sendBindPhoneSmsCode(null, null)
                }
            }
        }
    }
}
