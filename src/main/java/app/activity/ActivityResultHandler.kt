/*
 * Routes an activity result by kind: kind 0 treats target as a BaseActivity and installs its saved
 * APK URI when the result code is -1, and any other kind treats target as a ResultLauncher and
 * passes the raw result to its callback.
 */
package app.activity

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.install.installApk
import com.tencent.dcloud.common.widget.arch.BaseActivity

/**
 * kind decides how target and result are cast, so a mismatched pair fails with a
 * ClassCastException only when the result arrives.
 */
class ActivityResultHandler(
    val target: Any,
    val kind: Int
) : ActivityResultCallback<Any> {

    override fun onActivityResult(result: Any) {
        when (kind) {
            0 -> {
                // On RESULT_OK, hands the activity's saved URI to the installer
                val activity = target as BaseActivity
                val actResult = result as ActivityResult
                if (actResult.resultCode == -1) {
                    // apkUri must be set on the activity before the launch; if it is null at this
                    // point, nothing is installed.
                    val uri = activity.apkUri
                    if (uri != null) {
                        installApk(activity, uri)
                    }
                }
            }
            else -> {
                // Forwards the result to the launcher's callback, if one is set
                val launcher = target as ResultLauncher<*, Any?>
                val cb = launcher.callback
                if (cb != null) {
                    cb.onActivityResult(result)
                }
            }
        }
    }
}
