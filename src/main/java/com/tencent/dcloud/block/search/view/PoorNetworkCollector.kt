/*
 * Collects network state and shows the poor-network notice in FileSearchActivity only while the
 * network is unavailable, hiding it otherwise.
 */
package com.tencent.dcloud.block.search.view

import android.view.View
import app.deviceinfo.NetworkState
import app.dialog.setGoneIf
import com.tencent.cofile.R
import kotlinx.coroutines.flow.FlowCollector

//弱网提示
class PoorNetworkCollector(val activity:FileSearchActivity) : FlowCollector<NetworkState> {
    override suspend fun emit(value: NetworkState) {
        val view = activity.findViewById<View>(R.id.clPoorNetwork)

        view.setGoneIf(value.isAvailable())
    }
}
