/*
 * Passes the flag given at construction to updateTransferConstrainWifi on the setting service that
 * findBlock returns.
 */
package app.settings

import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting
import app.service.findBlock

internal class WifiConstraintUpdateTask(
    private val constrainWifi: Boolean,
) {

    suspend operator fun invoke() {
        val settingService = findBlock(IBSetting::class.java)
        settingService.updateTransferConstrainWifi(constrainWifi)
    }
}
