/*
 * Renders each emitted user profile into the account info views and records the WeChat binding
 * state on the activity. A null profile clears the nickname and shows WeChat as unbound.
 */
package com.tencent.qcloud.smh.drive.setting.privacy

import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import kotlinx.android.synthetic.main.activity_account_info.*
import kotlinx.coroutines.flow.FlowCollector

class ProfileCollector(private val activity: AccountInfoActivity) : FlowCollector<UserProfile?> {
    override suspend fun emit(value: UserProfile?) {
        activity.tvNickname.text = value?.nickname ?: ""
        activity.tvPhoneNumber.text = value?.privacyPhoneNumber

        // Every emission first resets WeChat to the red unbound state. The block below overrides
        // it only when the profile has a non-null WeChat flag.
        activity.tvWeChatName.text = ResourcesUtils.getString(R.string.unbind)
        activity.tvWeChatName.setTextColor(activity.resources.getColor(R.color.colorRed))

        value?.thirdPartyAuthList?.wechat?.also {
            // Example: a flag of true with a null wechatUser shows an empty name in the hint color
            // and sets wechatBound to true.
            activity.wechatBound = it

            activity.tvWeChatName.text = when {
                it -> value.wechatUser?.nickname ?: ""
                else -> ResourcesUtils.getString(R.string.unbind)
            }
            activity.tvWeChatName.setTextColor(
                when (it) {
                    true -> activity.resources.getColor(R.color.colorTextHint)
                    else -> activity.resources.getColor(R.color.colorRed)
                }
            )

        }


    }
}
