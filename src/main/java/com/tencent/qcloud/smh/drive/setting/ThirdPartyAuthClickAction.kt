/*
 * Click handler for the third-party account row. It finds the server URL, shows a toast to block
 * WeChat binding on servers outside AppEnv.publicServerList, and otherwise starts
 * ThirdPartyAuthToggleCoroutine in the activity's lifecycle scope.
 */
package com.tencent.qcloud.smh.drive.setting

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.user.model.UserProfile
import app.env.AppEnv
import kotlinx.coroutines.launch
import app.lag.ServerConfig
import app.files2.showToastText

class ThirdPartyAuthClickAction(
    private val activity: UserProfileActivity,
    private val authList: UserProfile.ThirdPartyAuthList
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        // A null cached URL is read from the "server" preference, with empty as the default, and
        // stored in ServerConfig so later clicks skip this lookup.
        val serverUrl = if (ServerConfig.serverUrl == null) {
            AppEnv.envSp.getString("server", "").also {
                ServerConfig.serverUrl = it
            }
        } else ServerConfig.serverUrl
        // WeChat binding is not offered on private (non-public) servers
        val privateServer = !serverUrl.isNullOrEmpty() && !AppEnv.publicServerList.contains(serverUrl)
        // An empty URL is not treated as private, so the toggle still runs.
        if (privateServer) {
            showToastText(activity, "当前企业暂不支持绑定微信账号")
        } else {
            activity.lifecycleScope.launch {
                ThirdPartyAuthToggleCoroutine(authList, activity).run()
            }
        }
    }
}
