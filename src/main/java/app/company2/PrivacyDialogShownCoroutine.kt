/*
 * Records through the settings block that the privacy dialog was shown.
 */
package app.company2

import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting

/*
隐私协议、同意提示弹窗是否展示
 */
fun privacyDialogShown() {
    findBlock<IBSetting>().setHasShowPrivacyDialog(true)
}
