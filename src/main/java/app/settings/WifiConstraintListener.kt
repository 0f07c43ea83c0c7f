/*
 * Switch listener that forwards each checked-state change to WifiConstraintUpdateTask. It runs in
 * the settings activity's lifecycle scope, so every toggle launches its own coroutine.
 */
package app.settings

import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import com.tencent.qcloud.smh.drive.setting.SettingsActivity
import kotlinx.coroutines.launch

internal class WifiConstraintListener(
    private val activity: SettingsActivity,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        activity.lifecycleScope.launch {
            WifiConstraintUpdateTask(isChecked)()
        }
    }
}
