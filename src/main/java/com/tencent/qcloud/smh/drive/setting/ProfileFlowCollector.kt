/*
 * Pushes each emitted user profile into the profile screen's views and view model. The activity's
 * collect call drives it on every new non-null profile. Each emission first resets the WeChat row
 * to the "unbind" text, colour and default click action. That default is overridden only when the
 * profile carries a WeChat flag. The stored phone number and country code are read later by the
 * activity's phone-number click handler.
 */
package com.tencent.qcloud.smh.drive.setting

import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import com.tencent.dcloud.common.widget.view.AvatarView

import app.config.AppConfig
import app.dialog.setGoneIf
import app.dialog.setOnClickListeners

import kotlinx.coroutines.flow.FlowCollector

class ProfileFlowCollector(val activity: UserProfileActivity) :
    FlowCollector<UserProfile> {
  override suspend fun emit(profile: UserProfile) {
    activity.findViewById<TextView>(R.id.tvNickName).text = profile.nickname ?: ""
    // The phone number is stored in the view model's nickname field. The activity later sends that
    // field as the "phoneNumber" extra to PhoneNumberActivity.
    activity.mViewModel.nickname = profile.phoneNumber ?: ""
    activity.mViewModel.countryCode = profile.countryCode
    activity.findViewById<TextView>(R.id.tvPhoneNumber).text = profile.privacyPhoneNumber

    activity.findViewById<AvatarView>(R.id.ivAvatar).bindAvatar(
      profile.userId.toLongOrNull() ?: 0L,
      profile.nickname,
      profile.avatar
    )

    activity.findViewById<TextView>(R.id.tvWechatBind).text = ResourcesUtils.getString(R.string.unbind)
    activity.findViewById<TextView>(R.id.tvWechatBind)
      .setTextColor(activity.resources.getColor(R.color.color_cloud_yellow))
    activity.findViewById<Group>(R.id.groupWechat)
      .setGoneIf(AppConfig.hasNonPublicServer())
    activity.findViewById<Group>(R.id.groupWechat)
      .setOnClickListeners(
        UserProfileViewClickAction(
          activity
        )
      )
    // A null auth list, or a null wechat flag, leaves the unbound defaults in place. True shows
    // "bind" in green, and false keeps "unbind" in yellow.
    val thirdPartyAuthList = profile.thirdPartyAuthList
    if (thirdPartyAuthList != null) {
      thirdPartyAuthList.wechat?.let {
        activity.findViewById<TextView>(R.id.tvWechatBind).text =
          ResourcesUtils.getString(if (it) R.string.bind else R.string.unbind)

        activity.findViewById<TextView>(R.id.tvWechatBind)
          .setTextColor(
            if (it) activity.resources.getColor(R.color.green_xl) else activity.resources.getColor(
              R.color.color_cloud_yellow
            )
          )

        // Once the flag is known, the click action is rebuilt with the auth list so the click can
        // see the current binding.
        activity.findViewById<Group>(R.id.groupWechat).setOnClickListeners(
          ThirdPartyAuthClickAction(
            activity,
            thirdPartyAuthList
          )
        )
      }
    }
  }
}
