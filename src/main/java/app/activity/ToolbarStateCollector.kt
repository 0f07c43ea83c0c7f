/*
 * Feeds NetworkStateTracker's state flow into a ToolbarFlowCollector for the activity;
 * collectState suspends until the flow ends or is cancelled.
 */
package app.activity

import app.deviceinfo.NetworkStateTracker
import com.tencent.dcloud.common.widget.arch.BaseActivity

class ToolbarStateCollector(val activity: BaseActivity) {

    suspend fun collectState() {
        val tracker = NetworkStateTracker
        val flow = tracker.observeState()
        flow.collect(ToolbarFlowCollector(activity))
    }
}
