/*
 * Turns an activity result into a refresh flag for a callback. Only RESULT_OK results reach the
 * callback, and the flag comes from the intent's needReflesh boolean extra.
 */
package com.tencent.qcloud.smh.drive.browse.shared

import android.app.Activity
import androidx.activity.result.ActivityResult
import app.activity.ResultLauncher
import app.log.Logger2

class ActivityResultHandler(private val callback: (Boolean) -> Unit) :
    ResultLauncher.ResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        Logger2.debugTagged(
                "SharedUserManageActivity",
                "onActivityResult " + result.resultCode
        )
        if (result.resultCode == Activity.RESULT_OK) {
            // A result with no intent counts as no refresh. Any other result code skips the
            // callback entirely.
            val needRefresh = if (result.data != null) {
                result.data!!.getBooleanExtra("needReflesh", false)
            } else {
                false
            }
            callback(needRefresh)
        }
    }
}
