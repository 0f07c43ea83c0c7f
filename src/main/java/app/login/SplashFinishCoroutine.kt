/*
 * Opens login selection, stamps the finish time, and then reports the timings, so the finish time
 * is included.
 */
package app.login

import com.tencent.cloud.smh.drive.SplashActivity

internal suspend inline fun SplashActivity.splashFinishCoroutine() {
    startLoginSelectActivity()
    startTimings["finish"] = System.currentTimeMillis().toString()
    reportStartupTimings()
    finish()
}
