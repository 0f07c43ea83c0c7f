/*
 * Picks the WeChat action from the current binding. A true authList.wechat takes the unbind
 * branch, and otherwise DownloadContinuation runs. Both are launched in the lifecycle scope, so
 * they are cancelled when the activity is destroyed.
 */
package com.tencent.qcloud.smh.drive.setting

import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.user.model.UserProfile
import kotlinx.coroutines.launch
import app.settings.DownloadContinuation
import app.settings.UnbindWechatCoroutine

class ThirdPartyAuthToggleCoroutine(
    private val authList: UserProfile.ThirdPartyAuthList,
    private val activity: UserProfileActivity
) {
    fun run() {
        if (authList.wechat!!) {
            activity.lifecycleScope.launch {
                UnbindWechatCoroutine(activity)
            }
        } else {
            activity.lifecycleScope.launch {
                DownloadContinuation.run(activity)
            }
        }
    }
}
