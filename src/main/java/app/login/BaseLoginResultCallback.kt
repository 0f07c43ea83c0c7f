/*
 * Finishes the login activity when a launched screen returns RESULT_OK or result code 1000,
 * passing that code on as the activity's own result. Any other code leaves the activity open.
 */
package app.login

import android.app.Activity
import androidx.activity.result.ActivityResult
import app.activity.ResultLauncher
import com.tencent.cloud.smh.drive.BaseLoginActivity

class BaseLoginResultCallback(private val activity: BaseLoginActivity) : ResultLauncher.ResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK || result.resultCode == 1000) {
            activity.setResult(result.resultCode)
            activity.finish()
        }
    }
}
