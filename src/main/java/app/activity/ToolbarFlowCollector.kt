/*
 * Collects network states and passes isAvailable() straight to the toolbar's
 * setPoorNetworkVisible; if the activity has no cosToolbar view, the state is dropped.
 */
package app.activity

import app.deviceinfo.NetworkState
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import kotlinx.coroutines.flow.FlowCollector

class ToolbarFlowCollector(val activity: BaseActivity) : FlowCollector<NetworkState> {

    override suspend fun emit(state: NetworkState) {
        val visible = state.isAvailable()
        val toolbar: CosToolbar? = activity.findViewById(R.id.cosToolbar)
        toolbar?.setPoorNetworkVisible(visible)
    }
}
