package com.tencent.qcloud.smh.drive.setting

import app.files2.showToastRes
import app.service.findBlock
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

/**
 * 绑定微信：取得微信授权码后，在当前组织下绑定；授权失败或取消时只提示
 */
class WechatBindAction(private val activity: UserProfileActivity) {
    suspend fun run() {
        findBlock<IBAccount>().authWechat(activity, object : IBAccount.WeChatCallback {
            override suspend fun onCallback(errCode: Int, code: String?, countryCode: String?) {
                if (errCode != 0 || code == null) {
                    showToastRes(activity, R.string.wechat_auth_failed)
                    return
                }
                val organization = findBlock(IBOrganization::class.java).ensureCurrentOrganization()
                activity.mViewModel.profileService.wechatBind(activity, organization.id, code) {
                    showToastRes(activity, if (it) R.string.widget_bind_success else R.string.widget_bind_fail)
                }
            }
        })
    }
}
