/*
 * Fetches the SSO protocols offered for an account and starts SSO login with one of them. A usable
 * default protocol, or a list with exactly one protocol, is used at once. Otherwise the list is
 * shown in a menu sheet and login waits for the user's pick. A failed fetch goes to handleError.
 */
package app.login

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import app.activity.handleError
import app.dialog.MenuSheetDialog
import app.service.findBlock
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.drive.SSOLoginActivity
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.widget.view.CosMenuListLayout
import kotlinx.coroutines.launch

class SsoProtocolLoadJob(val activity: SSOLoginActivity, val account: String) {

    suspend fun load() {
        activity.toggleLoading(true, cancelableOnBack = true)
        val result = findBlock(IBAccount::class.java).getSsoProtocol(account)
        if (result.isSuccess()) {
            if(result.getData().default != null) {
                // A default of "all", in any letter case, counts as no default and falls through
                // to the protocol list.
                if(result.getData().default!!.lowercase() != "all") {
                    activity.loginWithSso(account, result.getData().default!!)
                    activity.toggleLoading(false)
                    return
                }
            }
            // An empty list also reaches the menu branch, which gives a dialog with no items.
            if(result.getData().list.size == 1) {
                activity.loginWithSso(account, result.getData().list[0].protocol)
            } else {
                val ssoProtocolList = ArrayList<CosMenuListLayout.CosMenuData>()
                for (index in 0 until result.getData().list.size) {
                    val ssoProtocol = result.getData().list[index]
                    ssoProtocolList.add(
                        CosMenuListLayout.CosMenuData(
                            index.toLong(),
                            if (TextUtils.isEmpty(ssoProtocol.alias)) ssoProtocol.protocol else ssoProtocol.alias,
                            0
                        )
                    )
                }
                val dialog = MenuSheetDialog().apply {
                    menuItems = ssoProtocolList
                    title = ResourcesUtils.getString(R.string.select_login_type)
                }
                // The selected menu index arrives as a Long
                dialog.showForResult(activity.supportFragmentManager, "SsoProtocolListFragment") { index ->
                    activity.lifecycleScope.launch {
                        activity.toggleLoading(true, cancelableOnBack = true)
                        val protocol = result.getData().list[index.toInt()].protocol
                        activity.loginWithSso(account, protocol)
                        activity.toggleLoading(false)
                    }
                }
            }
        } else {
            handleError(activity, result.error())
        }
        // This runs on failure and also right after the dialog is shown, so the spinner is hidden
        // while the menu is open.
        activity.toggleLoading(false)
    }
}
