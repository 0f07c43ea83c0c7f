/*
 * Marks the privacy dialog as shown through the settings block, suspending until that call
 * returns.
 */
package app.login

import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting

class PrivacyDialogShownSetter {

    suspend fun setPrivacyDialogShown() {
        val ibSetting = findBlock(IBSetting::class.java)
        ibSetting.setHasShowPrivacyDialog(true)
    }
}
