/*
 * Handles the buttons on the login selection screen, choosing the action by the integer type given
 * at construction. Types 0 and any unknown value open PrivateServerFragment inside
 * CommonFragmentActivity. Type 1 reports a privacy click and toggles the ivReadAgree image. Type 2
 * reports a click and starts the activity's loginCoroutine. The selected state of ivReadAgree acts
 * as the shared agreement flag: type 1 writes it and type 2 reads it. Type 2 also fills
 * ServerConfig.serverUrl from preferences when it is still null.
 */
package app.login

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.dialog.setGone
import app.dialog.setVisible
import app.env.AppEnv
import app.files2.showToastText
import app.lag.ServerConfig
import app.service.BeaconReporter
import com.tencent.cloud.smh.drive.LoginSelectActivity
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.qcloud.smh.drive.setting.PrivateServerFragment
import kotlinx.coroutines.launch

class LoginSelectClickListener(private val activity: LoginSelectActivity, private val type: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val intent = Intent(activity, CommonFragmentActivity::class.java)
                intent.putExtra("className", PrivateServerFragment::class.java)
                activity.startActivity(intent)
            }

            1 -> {
                BeaconReporter().apply {
                    withPageAction("main_page", "click")
                    putParam("position", "privacy")
                    sendEvent("login", 0)
                }
                activity.apply {
                    findViewById<ImageView>(R.id.ivReadAgree).apply {
                        isSelected = !isSelected
                    }
                    // The view is read again after the toggle, so the tip is hidden only when the
                    // flag has just become selected; unselecting leaves the tip as it was.
                    if (findViewById<ImageView>(R.id.ivReadAgree).isSelected) {
                        findViewById<ImageView>(R.id.ivTips).setGone()
                    }
                }
            }

            2 -> {
                // The stored "server" preference (default "") fills the URL only while it is null;
                // a null or empty URL skips the public-server check below.
                if (ServerConfig.serverUrl == null) {
                    ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
                }
                // This login type is only offered on public servers
                if (!ServerConfig.serverUrl.isNullOrEmpty()
                    && !AppEnv.publicServerList.contains(ServerConfig.serverUrl)
                ) {
                    activity.showToastText("当前企业暂不支持此类型登录")
                    return
                }

                // The click is reported only after the server check passes, so refused taps are
                // not counted.
                BeaconReporter().apply {
                    withPageAction("main_page", "click")
                    putParam("position", "wechat")
                    sendEvent("login", 0)
                }

                activity.apply {
                    // Without agreement the tip is shown and no login starts.
                    if (!findViewById<ImageView>(R.id.ivReadAgree).isSelected) {
                        findViewById<ImageView>(R.id.ivTips).setVisible()
                    } else {
                        // The login runs in the activity's lifecycleScope, so it is cancelled if
                        // the activity is destroyed.
                        lifecycleScope.launch {
                            loginCoroutine.invoke(activity)
                        }
                    }
                }
            }

            else -> {
                // Same as type 0.
                val intent = Intent(activity, CommonFragmentActivity::class.java)
                intent.putExtra("className", PrivateServerFragment::class.java)
                activity.startActivity(intent)
            }
        }
        return
    }

}
