/*
 * Opens a screen from the settings activity. Each listener instance is tied to one view by
 * dispatcher: 0 opens the feedback screen, and any other value opens the About screen.
 */
package app.settings

import android.content.Intent
import android.view.View
import com.tencent.qcloud.smh.drive.setting.AboutActivity
import com.tencent.qcloud.smh.drive.setting.FeedbackActivity
import com.tencent.qcloud.smh.drive.setting.SettingsActivity

class SettingsClickListener(val settingsActivity: SettingsActivity, val dispatcher: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (dispatcher) {
            0 -> {
                settingsActivity.startActivity(Intent(settingsActivity, FeedbackActivity::class.java))
            }
            else -> {
                settingsActivity.startActivity(Intent(settingsActivity, AboutActivity::class.java))
            }
        }
    }
}
