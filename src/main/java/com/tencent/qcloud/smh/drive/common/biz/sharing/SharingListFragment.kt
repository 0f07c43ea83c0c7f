/*
 * Shows the tab that lists all share links. It uses the same sort dialog flow as the effective and
 * invalid tabs, but each choice runs SharingListSortJob. It does not override createViewModel, so
 * it uses mViewModel as set up by BaseSharingTabFragment. onResume reports an exposure of the
 * all-links page.
 */
package com.tencent.qcloud.smh.drive.common.biz.sharing

import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContext

import app.dialog.SortDialogFragment
import app.service.BeaconReporter

import kotlinx.coroutines.launch

class SharingListFragment : BaseSharingTabFragment() {

    override fun initData() {
        super.initData()
    }

    override fun createListAdapter() {
        // The dialog is created on the first call only, seeded from the share context or from name
        // ascending. Later calls reuse the same instance.
        if(orderAdapter == null) {
            val shareContext: SharedMediaContext? = mViewModel.shareService?.shareContext()
            val orderType = shareContext?.orderType ?: OrderType.NAME
            val orderDirection = shareContext?.orderDirection ?: OrderDirection.ASC
            val sortItems = this.buildOrderItems(orderType, orderDirection)
            orderAdapter = SortDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("sortdata", ArrayList(sortItems))
                }
            }
        }
        // sortId must be an exact OrderType constant name for valueOf to succeed. isDesc maps to
        // DESC, otherwise ASC.
        orderAdapter?.show(parentFragmentManager) { sortId, isDesc ->
            val orderType = OrderType.valueOf(sortId)
            // true selects descending order
            val orderDirection = if (isDesc) OrderDirection.DESC else OrderDirection.ASC
            // The sort job is tied to the fragment's lifecycleScope and is cancelled along with
            // it.
            lifecycleScope.launch {
                SharingListSortJob(this@SharingListFragment, orderType, orderDirection).execute()
            }
        }
    }

    override fun onResume() {
        // The exposure is reported on every resume, including when the user comes back from
        // another screen.
        super.onResume()
        val reporter = BeaconReporter()
        reporter.withPageAction("total_link_page","exposure")
        reporter.sendEvent("link_list", 0L)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
