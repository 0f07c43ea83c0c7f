/*
 * Shows the tab of share links that are no longer valid, backed by InvalidSharedMediaViewModel.
 * The user picks a sort order from a dialog that createListAdapter builds once. The dialog is
 * seeded from the share context's order, or name ascending when there is none. Each choice
 * launches SharingInvalidListSortJob. onResume reports an exposure of the invalid-links page.
 */
package com.tencent.qcloud.smh.drive.common.biz.sharing

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import sharing.InvalidSharedMediaViewModel

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContext

import app.viewmodel.ListViewModel
import app.dialog.SortDialogFragment
import app.activity.FileOpViewModel
import app.service.BeaconReporter

import kotlinx.coroutines.launch

class SharingInvalidListFragment : BaseSharingTabFragment() {

    /**
     * ViewModelProvider keeps one instance per owner and class, so every call returns the same
     * InvalidSharedMediaViewModel and stores it again in mViewModel.
     */
    override fun createViewModel(): ListViewModel {
        mViewModel = ViewModelProvider(this).get(InvalidSharedMediaViewModel::class.java)
        return mViewModel
    }

    override fun viewModel(): FileOpViewModel = createViewModel()

    override fun createListAdapter() {
        // orderAdapter is kept after the first build, so later opens reuse the dialog and do not
        // read the share context again.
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
        // The callback turns the chosen sortId into an OrderType by constant name, so an unknown
        // id makes valueOf throw. isDesc picks between DESC and ASC.
        orderAdapter?.show(parentFragmentManager) { sortId, isDesc ->
            val orderType = OrderType.valueOf(sortId)
            // true selects descending order
            val orderDirection = if (isDesc) OrderDirection.DESC else OrderDirection.ASC
            // Because the job is launched in lifecycleScope, it stops with the fragment.
            lifecycleScope.launch {
                SharingInvalidListSortJob(this@SharingInvalidListFragment, orderType, orderDirection).execute()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        val reporter = BeaconReporter()
        reporter.withPageAction("invalid_page","exposure")
        reporter.sendEvent("link_list", 0L)
    }
}
