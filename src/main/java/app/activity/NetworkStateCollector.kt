/*
 * Adapts network-state emissions for a BaseFragment: it stores each state's availability on the
 * fragment, then passes it with the held view to onNetWorkChanged.
 */
package app.activity

import android.view.View
import app.deviceinfo.NetworkState
import kotlinx.coroutines.flow.FlowCollector

class NetworkStateCollector(
    private val fragment: BaseFragment,
    private val view: View,
) : FlowCollector<NetworkState> {
    override suspend fun emit(value: NetworkState) {
        val isAvailable = value.isAvailable()
        fragment.isNetAvailable = isAvailable
        fragment.onNetWorkChanged(view, isAvailable)
    }
}
