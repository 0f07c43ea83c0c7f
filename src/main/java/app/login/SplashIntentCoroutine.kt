/*
 * Starts the intent resolved from a shared intent, if any, and always closes the splash.
 */
package app.login

import android.content.Intent
import com.tencent.cloud.smh.drive.SplashActivity

internal suspend inline fun SplashActivity.splashIntentCoroutine(intent: Intent?) {
    intent?.let { resolveSharedIntent(it) }?.let {
        startActivity(it)
    }
    finish()
}
