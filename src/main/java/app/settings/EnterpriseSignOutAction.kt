/*
 * Zero-argument callback that, when invoked, starts the enterprise sign-out task in the enterprise
 * activity's lifecycle scope, passing that activity along.
 */
package app.settings

import androidx.lifecycle.lifecycleScope
import com.tencent.qcloud.smh.drive.setting.EnterpriseActivity
import kotlinx.coroutines.launch

internal class EnterpriseSignOutAction(
    private val activity: EnterpriseActivity,
) : () -> Unit {

    override fun invoke() {
        activity.lifecycleScope.launch {
            EnterpriseSignOutTask(activity)()
        }
    }

}
