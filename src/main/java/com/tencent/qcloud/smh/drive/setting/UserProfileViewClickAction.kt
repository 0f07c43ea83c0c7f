/*
 * Click handler that starts UserProfileLaunchCoroutine inside the activity's lifecycle scope, and
 * that class in turn launches DownloadContinuation.run.
 */
package com.tencent.qcloud.smh.drive.setting

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class UserProfileViewClickAction(
    private val activity: UserProfileActivity
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        activity.lifecycleScope.launch {
            UserProfileLaunchCoroutine(activity).run()
        }
    }
}
