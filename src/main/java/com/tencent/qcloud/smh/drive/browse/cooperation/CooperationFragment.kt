/*
 * Shows a list of cooperation news items backed by CooperationNewsViewModel, which createViewModel
 * configures from the "id" and "org_id" arguments. An empty id selects a feed mode with hidden
 * title layouts, an approval-entry item, a pending-count badge fed by onPendingChanged, and a
 * MessageFlowLambda launched in lifecycleScope. A non-empty id shows a titled toolbar instead.
 * When the root view is a ConstraintLayout, a pay hint is overlaid at the bottom and toggled by
 * onHintChanged, which also freezes scrolling through the custom layout manager. The list counts
 * as empty by its NewsItem entries alone.
 */
package com.tencent.qcloud.smh.drive.browse.cooperation

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.clicks.ClickDispatcher
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import com.tencent.qcloud.smh.drive.browse.approval.ApprovalMainFragment
import app.cooperation.CooperationNewsViewModel
import app.cooperation.CooperationToolbarListener
import app.cooperation.MessageFlowLambda
import app.cooperation.NewsItem
import app.cooperation.NewsItemBinder
import kotlinx.coroutines.launch
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.viewmodel.DividerDecoration
import app.viewmodel.ListViewModel
import app.base.ListItem
import app.base.StaticViewData
import app.files2.dpToPxInt
import app.dialog.setGone
import app.dialog.setGoneIf
import app.dialog.setVisibleIf

/**
 * 协作动态列表页。
 *
 * - 传入 id 时显示该对象的动态，否则附带审批入口。
 * - [CooperationNewsViewModel]：列表状态、待审批数等。
 */
class CooperationFragment : ListFragment(R.layout.fragment_list) {

    companion object {
        const val DEFAULT_MODE = 0
    }

    /**
     * Lateinit: createViewModel must assign it before initView, transformData or a news-item click
     * reads it.
     */
    lateinit var mViewModel: CooperationNewsViewModel
    var payView: View? = null
    var layoutManager: LinearLayoutManager? = null

    /**
     * Read on every canScrollVertically call of the layout manager built below, so flipping it
     * takes effect without rebuilding the list.
     */
    var scrollEnabled = true

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean = scrollEnabled
        }
        return layoutManager!!
    }

    override fun onBindItem(holder: ItemViewHolder, item: StaticViewData) {
        super.onBindItem(holder, item)
        if (item.contentLayoutId == R.layout.biz_browse_impl_approval_enter) {
            val context = holder.itemView.context
            Intent(context, CommonFragmentActivity::class.java).apply {
                putExtra("className", ApprovalMainFragment::class.java)
            }.run { context.startActivity(this) }
        }
    }

    override fun configureAdapter(adapter: DiffItemAdapter) {
        adapter.register(NewsItem::class.java, NewsItemBinder().apply {
            onItemClick = { dynamicId -> mViewModel.onNewsClick(activity, dynamicId) }
        })
    }

    override fun transformData(data: List<ListItem>): List<ListItem> {
        // The pending count is rewritten with surrounding spaces each time list data passes
        // through here.
        view?.findViewById<TextView>(R.id.tvCount)?.text = " ${mViewModel.pendingCount} "
        return data
    }

    override fun createViewModel(): ListViewModel {
        return ViewModelProvider(this).get(CooperationNewsViewModel::class.java).also {
            mViewModel = it
            // A missing id becomes an empty string, which initView treats as feed mode; a missing
            // org_id becomes -1.
            mViewModel.groupId = arguments?.getString("id") ?: ""
            mViewModel.orgId = arguments?.getLong("org_id", -1L) ?: -1L
        }
    }

    override fun isListEmpty(): Boolean {
        // Non-news rows such as the approval-entry header are ignored, so a list holding only that
        // header still counts as empty.
        return adapter.contentItems.all { it !is NewsItem }
    }

    override fun initView(view: View) {
        super.initView(view)
        cosToolbar.visibility = View.VISIBLE
        if (mViewModel.groupId.isEmpty()) {
            cosToolbar.hideTitleLayouts()
        }
        if (mViewModel.groupId.isNotEmpty()) {
            cosToolbar.setTitleLeftModel(true)
            cosToolbar.setTitleText("动态")
            cosToolbar.setListener(CooperationToolbarListener(this))
        } else {
            lifecycleScope.launch(block = MessageFlowLambda(this@CooperationFragment))
        }
        if (view is ConstraintLayout) {
            payView = LayoutInflater.from(view.context).inflate(R.layout.biz_browse_impl_pay, view, false)
            val layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            view.addView(payView, layoutParams)
            payView?.setGone()
            // An empty listener makes the overlay consume taps so they do not reach the list
            // underneath.
            payView?.setOnClickListener { }
            payView?.findViewById<View>(R.id.tvPay)?.setOnClickListener(ClickDispatcher(this, 23))
        }
        // 付费提示显示时禁止列表滚动
        mViewModel.onHintChanged = onHint@{
            // The overlay is resized only when enough room remains; for example, with a view
            // height of 2000, a toolbar of 150 and 142.dpToPxInt equal to 426, payHeight is 2000 -
            // 150 - 1278 = 572, and if 300.dpToPxInt is 900 the params keep WRAP_CONTENT.
            val actionBox = cosToolbar.height
            val vieweight = 142.dpToPxInt * 3
            val payHeight = view.height - actionBox - vieweight
            if (payHeight >= 300.dpToPxInt) {
                payView?.layoutParams?.apply {
                    height = payHeight
                    payView?.layoutParams = this
                }
            }
            scrollEnabled = !it
            payView?.setVisibleIf(it)
        }
        for (index in 0 until recyclerView.itemDecorationCount) {
            val itemDecoration = recyclerView.getItemDecorationAt(index)
            if (itemDecoration is DividerDecoration) {
                break
            }
        }
        emptyView.setContentResources(R.drawable.biz_browse_impl_no_feed, 0, 0, 0)
        emptyView.setTip("暂无动态消息")
        // Only feed mode gets the approval-entry row; the pending callback swaps the count group
        // and the no-approval text at a threshold of zero.
        if (mViewModel.groupId.isEmpty()) {
            addItemType(R.layout.biz_browse_impl_approval_enter)
            mViewModel.onPendingChanged = {
                view.findViewById<View>(R.id.groupCount)?.setVisibleIf(it > 0)
                view.findViewById<View>(R.id.tvNoApproval)?.setGoneIf(it > 0)
                view.findViewById<TextView>(R.id.tvCount)?.text = " $it "
            }
        }
    }

    override fun onDataCountChanged(count: Int) {
        // Visibility follows isListEmpty rather than count, so the header row alone still shows
        // the empty view.
        emptyView.setVisibleIf(isListEmpty())
    }
}
