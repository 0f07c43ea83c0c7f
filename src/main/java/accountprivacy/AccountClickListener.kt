/*
 * Handles clicks on the account info screen, choosing what to do from the constructor's action
 * value: 0 binds or unbinds the external account, and any other value starts organization
 * deregistration. For action 0 the server address is first read from ServerConfig, which is filled
 * from stored preferences on first use. A non-empty address missing from AppEnv.publicServerList
 * ends the flow with a toast. Otherwise the activity's wechatBound flag chooses between unbinding
 * and an authorize-then-bind sequence, each launched in the activity's lifecycleScope. Results
 * show only as toasts and, after an unbind, as a cleared name view.
 */
package accountprivacy

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.env.AppEnv
import app.files2.showToastRes
import app.files2.showToastText
import app.lag.ServerConfig
import app.service.findBlock
import com.tencent.cofile.R
import com.tencent.cofile.R.id as ViewIds
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.qcloud.smh.drive.setting.privacy.AccountInfoActivity
import kotlinx.coroutines.launch

/**
 * action works as a mode switch: 0 means bind or unbind, and every other value means deregister.
 */
class AccountClickListener(
    private val activity: AccountInfoActivity,
    private val action: Int,
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (action == 0) {
            activity.apply {
                if (ServerConfig.serverUrl == null) {
                    // Preferences are read only while the cached URL is null, and the default is
                    // "", so an unset server counts as not private in the check below.
                    ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
                }
                val server = ServerConfig.serverUrl
                // WeChat binding is only available on the public servers
                val privateServer = !server.isNullOrEmpty() && !AppEnv.publicServerList.contains(server)
                if (privateServer) {
                    this.showToastText("当前企业暂不支持绑定微信账号")
                } else {
                    // The flag is read at click time, so it picks the branch from the activity's
                    // state at that moment.
                    if (wechatBound) {
                        lifecycleScope.launch {
                            // If there is no current organization or its id is null, let is
                            // skipped and the click does nothing, with no toast.
                            findBlock(IBOrganization::class.java).currentOrganization?.id?.let { id ->
                                findBlock(IBProfile::class.java).wechatUnBind(
                                    this@apply,
                                    id
                                ) {
                                    // Only success is reported; a false result leaves the screen
                                    // unchanged.
                                    if (it) {
                                        this@apply.showToastText("解绑成功")
                                        findViewById<TextView>(ViewIds.tvWeChatName).text = ""
                                    }
                                }
                            }
                        }
                    } else {
                        lifecycleScope.launch {
                            findBlock(IBAccount::class.java).authWechat(
                                this@apply,
                                object : IBAccount.WeChatCallback {
                                    // The callback is a suspend function, which lets it call
                                    // ensureCurrentOrganization and wechatBind directly.
                                    override suspend fun onCallback(
                                        result: Int,
                                        openId: String?,
                                        nickName: String?
                                    ) {
                                        // Binding needs both result 0 and a non-null openId; any
                                        // other combination shows the auth-failed toast.
                                        if (result == 0 && openId != null) {
                                            val organization =
                                                findBlock(IBOrganization::class.java).ensureCurrentOrganization()
                                            findBlock(IBProfile::class.java).wechatBind(
                                                this@apply,
                                                organization.id,
                                                openId
                                            ) {
                                                if (it) {
                                                    this@apply.showToastRes(R.string.widget_bind_success)
                                                }
                                            }
                                        } else {
                                            this@apply.showToastRes(R.string.wechat_auth_failed)
                                        }
                                    }
                                },
                            )
                        }
                    }
                }
            }
        } else {
            // Every non-zero action reaches this branch, which makes the same deregistration call
            // as action 0 of LogoutClickListener.
            activity.lifecycleScope.launch {
                val deregisterService =
                    findBlock(IBOrganization::class.java)
                deregisterService.goDeregisterOrganization(
                    activity,
                )
            }
        }

    }

}
