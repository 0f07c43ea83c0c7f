/*
 * Writes each emitted user profile into MeFragment's name, phone and avatar views, showing the
 * privacy phone number as the name when the nickname is null.
 */
package com.tencent.qcloud.smh.drive.setting

import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import kotlinx.android.synthetic.main.biz_setting_impl_fragment_me.*
import kotlinx.coroutines.flow.FlowCollector

class ProfileCollector(private val fragment: MeFragment) : FlowCollector<UserProfile> {
    override suspend fun emit(value: UserProfile) {
        fragment.tvName.text =
            value.nickname ?: value.privacyPhoneNumber
        fragment.tvPhoneNumber.text =
            value.privacyPhoneNumber
        // A userId that does not parse as a Long is passed as 0.
        fragment.ivAvatar.bindAvatar(value.userId.toLongOrNull()?: 0L, value.nickname, value.avatar)
    }
}
