/*
 * Copies the Wi-Fi transfer flag from each emitted user setting onto the activity's switch; a null
 * setting or flag turns the switch off.
 */
package com.tencent.qcloud.smh.drive.setting

import androidx.appcompat.widget.SwitchCompat

import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.setting.UserSetting

import kotlinx.coroutines.flow.FlowCollector

class SwitchSettingCollector(private val activity: SettingsActivity) : FlowCollector<UserSetting?> {
    override suspend fun emit(value: UserSetting?) {
        activity.findCachedView<SwitchCompat>(R.id.switchTransferConstrainWifi)!!.isChecked = value?.transferConstrainWifi ?: false
    }
}
