package app.login

import com.tencent.cloud.smh.drive.SplashActivity

internal suspend inline fun SplashActivity.splashFinishCoroutine() {
    SplashActivity.startLoginSelectActivity(this)
    // Record the finish timing before reporting, or the report lacks it.
    startTimings["finish"] = System.currentTimeMillis().toString()
    SplashActivity.reportStartupTimings(this)
    finish()
}
