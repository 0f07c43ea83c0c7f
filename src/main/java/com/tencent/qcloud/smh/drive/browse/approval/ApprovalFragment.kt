/*
 * Shows one approval list, chosen by listType, inside the shared list framework: createViewModel
 * builds an ApprovalListViewModel for that type, configureAdapter binds history-tip and approval
 * rows, and initView sets the empty state and schedules the first load. While the fragment's
 * lifecycle scope lives, each posted approval-changed event passes through a collector chain that
 * ends in ApprovalRefreshCollector, which calls refresh on this fragment. Tapping a row opens the
 * detail screen in CommonFragmentActivity, keyed by that item's id.
 */
package com.tencent.qcloud.smh.drive.browse.approval

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import approval2.ApprovalItem
import approval2.ApprovalListViewModel
import approval2.HistoryTips
import approval2.HistoryTipsItem
import approval.ApprovalChangedEvent as RefreshEvent
import approval2.RefreshListCollector
import approval2.UnsetValueFilterCollector
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.ApprovalListType
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import app.filelist.BaseItemAdapter
import app.base.ListItem
import kotlinx.coroutines.launch
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.list.MultiTypeDelegate
import app.service.EventBus
import app.viewmodel.ListViewModel

class ApprovalFragment : ListFragment(R.layout.fragment_list) {

    /**
     * Set only in createViewModel. The row tap handler here and the sort menu in
     * ApprovalMainFragment both read it, and any access before createViewModel runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: ApprovalListViewModel

    /**
     * Must be assigned before createViewModel runs, because that call passes it to the view model.
     * ApprovalMainFragment sets it right after constructing each tab.
     */
    var listType: ApprovalListType =
        ApprovalListType.PENDING_LIST

    override fun createViewModel(): ListViewModel {
        mViewModel = ApprovalListViewModel(requireActivity().application, listType)
        return mViewModel
    }

    override fun initData() {
        super.initData()
        // Reload the list whenever a refresh event is posted
        lifecycleScope.launch {
            EventBus.observe<RefreshEvent>()
                .collect(
                    UnsetValueFilterCollector(
                        RefreshListCollector(ApprovalRefreshCollector(this@ApprovalFragment))
                    )
                )
        }
    }

    override fun configureAdapter(adapter: DiffItemAdapter) {
        adapter.register(HistoryTips::class.java, HistoryTipsItem {
            mViewModel.historyTipClick()
        })

        adapter.register(ApprovalItem::class.java, MultiTypeDelegate(4).apply {
            clickListener = object : BaseItemAdapter.ItemClickListener<ListItem> {
                override fun onItemClick(holder: ItemViewHolder, item: ListItem) {
                    Bundle().apply {
                        putInt("type", 0)
                        // The cast holds because this click listener belongs to the delegate
                        // registered only for ApprovalItem.
                        putString("id", (item as ApprovalItem).id)
                    }.also { bundle ->
                        val activity = requireActivity()
                        val intent = Intent(activity, CommonFragmentActivity::class.java)
                        intent.putExtras(bundle)
                        intent.putExtra("className", ApprovalCreateOrDetailFragment::class.java)
                        activity.startActivity(intent)
                    }
                }
            }
        })
    }

    override fun initView(view: View) {
        super.initView(view)
        emptyView.setContentResources(
            R.drawable.empty_svg,
            R.string.biz_browse_impl_no_history,
            0,
            0
        )
        emptyView.postDelayed({
            refresh()
        }, 100)
    }
}
