/*
 * Runs the splash startup after recording a start time and setting a window flag. If account and
 * organization logins both succeed, the main activity starts. With no account login, the login
 * selector opens instead. Both of these paths stamp a finish time, report startup timings and
 * finish the splash. An organization failure goes to an error path.
 */
package app.login

import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import app.log.Logger2
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.drive.SplashActivity
import kotlinx.coroutines.launch
import app.api.ApiException2

suspend fun launchSplash(activity: SplashActivity) {
    activity.startTimings["scope_start"] = System.currentTimeMillis().toString()
    activity.window.setFlags(
        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
    )

    if (activity.ensureAccountLogin()) {
        Logger2.debugTagged("SplashActivity", "user login ")
        val orgResult = activity.ensureOrganizationLogin()
        if (orgResult.isSuccess()) {
            activity.startMainActivity()
            activity.startTimings["finish"] = System.currentTimeMillis().toString()
            activity.reportStartupTimings()
            activity.finish()
        } else {
            Logger2.debugTagged("SplashActivity", "user login org fail")
            val error = orgResult.error
            // Only these four ApiException2 codes go to SplashOrganizationCheck. Returning skips
            // the generic splashFinishCoroutine path below.
            if (error is ApiException2) {
                when (error.code) {
                    "UserDisabled", "UserNotAllowed", "OrganizationUserUnderDeregister", "EmptyUserToken" -> {
                        activity.lifecycleScope.launch {
                            SplashOrganizationCheck(activity, error).check()
                        }
                        return
                    }
                }
            }

            // Every other organization failure ends here, including errors that are not
            // ApiException2 and ApiException2 with other codes. The splash is not finished in this
            // function.
            activity.lifecycleScope.launch {
                activity.splashFinishCoroutine()
            }
        }
    } else {
        Logger2.debugTagged("SplashActivity", "user not login ")
        activity.startLoginSelectActivity()
        activity.startTimings["finish"] = System.currentTimeMillis().toString()
        activity.reportStartupTimings()
        activity.finish()
    }
}
