/*
 * Keeps the video fragment's media source in step with connectivity. The fragment's
 * networkCheckEnabled holds the last availability seen. Each emission compares the current
 * availability with that value, refreshes only on a change while the fragment is active, and then
 * stores the new value.
 */
package app.preview2

import app.deviceinfo.NetworkState
import app.deviceinfo.NetworkStateTracker
import app.log.Logger2
import com.tencent.dcloud.common.widget.preview.gallery.TPVideoFragment
import kotlinx.coroutines.flow.FlowCollector

/** 监听网络状态变化，切网时刷新媒体源。 */
class NetworkStateWatcher(
    private val fragment: TPVideoFragment
) {

    suspend fun watchNetworkState() {
        NetworkStateTracker.observeState().collect(NetworkStateCollector(fragment))
    }

    private class NetworkStateCollector(private val fragment: TPVideoFragment) : FlowCollector<NetworkState> {
        override suspend fun emit(value: NetworkState) {
            // Reads the tracker's current state instead of the emitted value, so the check
            // reflects availability at the moment of handling.
            val currentConnected = NetworkStateTracker.getCurrentState().isAvailable()
            if (currentConnected != fragment.networkCheckEnabled && fragment.isFragmentActive) {
                Logger2.debugTagged(
                    "TPVideoFragment",
                    "网络状态改变， currentConnected $currentConnected"
                )
                fragment.refreshMediaSource()
            }
            // Stored even while the fragment is inactive, so a change seen then will not cause a
            // refresh later.
            fragment.networkCheckEnabled = currentConnected
        }
    }
}
