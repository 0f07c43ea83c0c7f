/*
 * Runs the group-dissolve flow when invoked: inside the fragment's lifecycle scope it asks
 * GroupDetailViewModel to dissolve, and on success leaves the screen, posts ExitGroupEvent and
 * reports a success event.
 */
package app.cooperation2

import androidx.lifecycle.lifecycleScope
import app.service.BeaconReporter
import app.service.EventBus
import com.tencent.qcloud.smh.drive.browse.file.list.CooperationSpaceListFragment
import kotlinx.coroutines.launch

class DissolveGroupTrigger(private val fragment: CooperationSpaceListFragment) : () -> Unit {

    override fun invoke() {
        fragment.lifecycleScope.launch {
            // If mViewModel is not a GroupDetailViewModel the cast yields null, so only the final
            // report runs.
            if ((fragment.mViewModel as? GroupDetailViewModel)?.dissolveGroup() == true) {
                fragment.onBackPressed()
                EventBus.post(ExitGroupEvent())
                BeaconReporter().also {
                    it.putParam("type", "disband_success")
                }.sendEvent("cooperation_operate", 0L)
            }
            // Sent whether or not dissolving succeeded.
            BeaconReporter().also {
                it.putParam("group_control_dissolve", "dissolve")
            }.sendEvent("group_space", 0L)
        }
    }
}
