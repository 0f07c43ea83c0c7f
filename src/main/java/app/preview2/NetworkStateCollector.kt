/*
 * Watches connectivity for the audio fragment: run suspends for as long as the tracker's flow
 * keeps emitting, and each emission compares live availability with the fragment's last recorded
 * value.
 */
package app.preview2

import app.deviceinfo.NetworkState
import app.deviceinfo.NetworkStateTracker
import app.log.Logger2
import com.tencent.dcloud.common.widget.preview.gallery.TPAudioFragment
import kotlinx.coroutines.flow.FlowCollector

class NetworkStateCollector(
    private val fragment: TPAudioFragment,
) {
    suspend fun run() {
        val flow = NetworkStateTracker.observeState()
        flow.collect(NetworkStateEmitter(fragment))
    }

    private class NetworkStateEmitter(
        private val fragment: TPAudioFragment,
    ) : FlowCollector<NetworkState> {
        override suspend fun emit(value: NetworkState) {
            // This reads the tracker's current state, not the emitted value. Playback resumes only
            // when reachability flipped while playback was active, and the flag is stored
            // afterwards either way.
            val currentConnected = NetworkStateTracker.getCurrentState().isAvailable()
            if (currentConnected != fragment.networkReachable && fragment.isPlaybackActive) {
                Logger2.debugTagged("TPAudioFragment", "网络状态改变， currentConnected $currentConnected")
                fragment.resumePlayback()
            }
            fragment.networkReachable = currentConnected
        }
    }
}
