/*
 * Shows the tab of share links that are still valid, backed by ValidSharedMediaViewModel, and lets
 * the user choose a sort order from a dialog. createListAdapter builds the dialog once, seeded
 * from the share context's stored order or name ascending, and each choice runs
 * SharingEffectiveListSortJob in the fragment's lifecycle scope. onResume reports an exposure of
 * the effective-links page.
 */
package com.tencent.qcloud.smh.drive.common.biz.sharing

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContext

import app.viewmodel.ListViewModel
import app.dialog.SortDialogFragment
import app.activity.FileOpViewModel
import app.service.BeaconReporter
import sharing.ValidSharedMediaViewModel

import kotlinx.coroutines.launch

class SharingEffectiveListFragment : BaseSharingTabFragment() {

    /**
     * ViewModelProvider keeps one instance per owner and class, so repeated calls, including those
     * made through viewModel(), return the same model and reassign mViewModel to it.
     */
    override fun createViewModel(): ListViewModel {
        mViewModel = ViewModelProvider(this).get(ValidSharedMediaViewModel::class.java)
        return mViewModel
    }
    override fun viewModel(): FileOpViewModel = createViewModel()

    override fun createListAdapter() {
        // The dialog is built once and then reused, so the share context is read only on the first
        // open. A missing context or service falls back to name ascending.
        if(orderAdapter == null){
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
        // sortId must match an OrderType constant name exactly, or valueOf throws
        // IllegalArgumentException.
        orderAdapter?.show(parentFragmentManager) { sortId, isDesc ->
            val orderType = OrderType.valueOf(sortId)
            // true selects descending order
            val orderDirection = if (isDesc) OrderDirection.DESC else OrderDirection.ASC
            // The sort job runs in the fragment's lifecycleScope, so it is cancelled if the
            // fragment is destroyed.
            lifecycleScope.launch {
                SharingEffectiveListSortJob(this@SharingEffectiveListFragment, orderType, orderDirection).execute()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        val reporter = BeaconReporter()
        reporter.withPageAction("effect_page","exposure")
        reporter.sendEvent("link_list", 0L)
    }
}
