/*
 * Launches DownloadContinuation.run in the activity's lifecycle scope, so the work is cancelled
 * when the activity is destroyed.
 */
package com.tencent.qcloud.smh.drive.setting

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.settings.DownloadContinuation

class UserProfileLaunchCoroutine(
    private val activity: UserProfileActivity
) {
    fun run() {
        activity.lifecycleScope.launch {
            DownloadContinuation.run(activity)
        }
    }
}
