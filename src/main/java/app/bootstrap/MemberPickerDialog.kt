/*
 * Installed as DefaultCallbacks.defaultCallback. It forwards a page number and name to the monitor
 * block only when the settings block says the privacy dialog need not be shown.
 */
package app.bootstrap

import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.IBMonitor
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting

object MemberPickerDialog : (Int, String) -> Unit {
    override fun invoke(page: Int, pageName: String) {
        if (findBlock(IBSetting::class.java).shouldShowPrivacyDialog().not()) {
            findBlock(IBMonitor::class.java).reportPageState(page, pageName)
        }
    }
}
