package app.login

import android.content.Intent
import com.tencent.cloud.smh.drive.SplashActivity

internal suspend inline fun SplashActivity.splashIntentCoroutine(intent: Intent?) {
    SplashActivity.DEFAULT_FLAG
    // A null result starts nothing, and the splash screen still closes.
    resolveSharedIntent(intent)?.let {
        startActivity(it)
    }
    finish()
}
