/*
 * Binds the user's WeChat account to the current organization: run asks the account block for
 * WeChat authorization, and WechatCallback turns the returned auth code into a wechatBind call on
 * the view model's profile service, then shows a toast with the outcome.
 */
package app.settings

import app.files2.showToastRes
import app.service.findBlock
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.qcloud.smh.drive.setting.UserProfileActivity

object DownloadContinuation {

    internal suspend fun run(activity: UserProfileActivity) {
        val accountBlock: IBAccount = findBlock(IBAccount::class.java)
        accountBlock.authWechat(activity, WechatCallback(activity))
    }

    private class WechatCallback(private val activity: UserProfileActivity) :
        IBAccount.WeChatCallback {
        override suspend fun onCallback(resultCode: Int, authCode: String?, wxAPIAppId: String?) {
            // A nonzero result code or a null auth code counts as failure, and the bind is not
            // attempted.
            if (resultCode != 0 || authCode == null) {
                activity.showToastRes(R.string.wechat_auth_failed)
                return
            }
            val profileService = activity.mViewModel.profileService
            // The binding targets the organization id that ensureCurrentOrganization returns.
            val orgId = findBlock(IBOrganization::class.java).ensureCurrentOrganization().id
            // The lambda receives the bind outcome and picks the success or failure toast from it.
            profileService.wechatBind(activity, orgId, authCode) { success ->
                if (success) {
                    activity.showToastRes(R.string.widget_bind_success)
                } else {
                    activity.showToastRes(R.string.widget_bind_fail)
                }
            }
        }
    }
}
