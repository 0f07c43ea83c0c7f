package app.settings

import android.view.View
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.upgrade.IBUpgrader
import com.tencent.qcloud.smh.drive.setting.AboutActivity
import java.util.Date

/**
 * One listener class serves two views, selected by dispatcher; its tap counter and last-check time
 * live on the activity, so they persist across clicks and are shared by every instance.
 */
class AboutActivityClickListener(val aboutActivity: AboutActivity, val dispatcher: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (dispatcher) {
            // 点击5次触发彩蛋
            0 -> {
                aboutActivity.spareInt++
                if (aboutActivity.spareInt >= 5) {
                    try {
                        aboutActivity.showEasterEgg()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The counter is reset even if showing the easter egg threw, so another five
                    // taps are needed.
                    aboutActivity.spareInt = 0
                }
            }

            // 检查版本更新
            else -> {
                // The Long division truncates to whole seconds, so 1999 ms gives 1 and is ignored,
                // while 2000 ms gives 2 and runs the check.
                if ((Date().time - aboutActivity.spareLong) / 1000 > 1.8) {
                    aboutActivity.spareLong = Date().time
                    val upgrader = findBlock(IBUpgrader::class.java)
                    upgrader.checkUpdateForUI(aboutActivity, aboutActivity, aboutActivity.supportFragmentManager, false)
                }
            }
        }
    }
}
