/*
 * Callback that takes a Long type and passes it, with the fragment, to envSwitchRestart inside the
 * fragment's lifecycle scope.
 */
package app.settings

import androidx.lifecycle.lifecycleScope
import com.tencent.qcloud.smh.drive.setting.DevSettingFragment
import kotlinx.coroutines.launch

internal class LongValueLauncher(
    private val fragment: DevSettingFragment,
) : (Long) -> Unit {

    override fun invoke(type: Long) {
        fragment.lifecycleScope.launch {
            envSwitchRestart(fragment, type)
        }
    }
}
