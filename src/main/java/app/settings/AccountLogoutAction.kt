/*
 * Zero-argument callback that, when invoked, launches the account logout task in the settings
 * activity's lifecycle scope.
 */
package app.settings

import androidx.lifecycle.lifecycleScope
import com.tencent.qcloud.smh.drive.setting.SettingsActivity
import kotlinx.coroutines.launch

internal class AccountLogoutAction(
    private val activity: SettingsActivity,
) : () -> Unit {

    override fun invoke() {
        activity.lifecycleScope.launch {
            AccountLogoutTask()()
        }
    }

}
