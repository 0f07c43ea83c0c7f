/*
 * Handles the account screen's leave actions. Action 0 launches organization deregistration in the
 * activity's lifecycleScope. Any other value first shows a ConfirmDialog whose title, cancel and
 * confirm labels come from string resources and whose content is empty. Only confirming the dialog
 * runs IBAccount.logout inside a coroutine, so the account call is tied to the activity's
 * lifecycle.
 */
package accountprivacy

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.dialog.ConfirmDialog
import app.service.findBlock
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.qcloud.smh.drive.setting.privacy.AccountInfoActivity
import kotlinx.coroutines.launch

/**
 * action 0 deregisters, and every other value asks for logout confirmation.
 */
class LogoutClickListener(private val activity: AccountInfoActivity, private val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        if (action == 0) {
            // This is the same call that AccountClickListener makes for a non-zero action.
            activity.lifecycleScope.launch {
                val deregisterService =
                    findBlock(IBOrganization::class.java)
                deregisterService.goDeregisterOrganization(
                    activity,
                )
            }
        } else {
            // The dialog is set up through configure before it is shown, so the labels are in
            // place when it appears.
            ConfirmDialog().apply {
                configure(
                    title = ResourcesUtils.getString(R.string.confirm_logout),
                    content = "",
                    cancel = ResourcesUtils.getString(R.string.cancel),
                    confirm = ResourcesUtils.getString(R.string.logout)
                )
            }.showWithConfirm(
                activity.supportFragmentManager,
                "ConfirmLogoutDialog"
            ) {
                // do logout
                activity.lifecycleScope.launch {
                    val accountService =
                        findBlock(
                            IBAccount::class.java,
                        )
                    // Because this runs in lifecycleScope, it is cancelled if the activity is
                    // destroyed before it finishes.
                    accountService.logout()
                }
            }
        }
    }


}
