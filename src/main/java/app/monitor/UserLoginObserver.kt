/*
 * Forwards the logged-in user id to the crash reporter and to RMonitor on each login; logout does
 * nothing, so the last id stays set.
 */
package app.monitor

import android.content.Context
import app.crash.CrashReporter
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver
import com.tencent.rmonitor.RMonitor

internal class UserLoginObserver(
    private val context: Context
) : UserObserver {
    override fun onUserLogin(userToken: UserToken) {
        CrashReporter.setUserId(context, userToken.userId)
        RMonitor.setProperty(102, userToken.userId)
    }

    override fun onUserLogout() {}
}
