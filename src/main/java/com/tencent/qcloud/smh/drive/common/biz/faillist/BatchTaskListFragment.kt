/*
 * Shows failed batch tasks and lets the user retry or delete them singly, by multi-selection, or
 * all at once. Task rows and collapse rows get their own adapters, whose listeners call back into
 * this fragment. Each action runs in lifecycleScope and passes the rows' bachTask objects to
 * BatchTaskListViewModel or confirmDeleteDialog. The listeners depend on mViewModel, which
 * createViewModel assigns.
 */
package com.tencent.qcloud.smh.drive.common.biz.faillist

import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import app.activity.FileOpViewModel
import app.base.SelectableItem
import app.batchtask.ui.BatchTaskListAdapter
import app.batchtask.ui.BatchTaskListViewModel
import app.batchtask.ui.BatchTaskViewData
import app.batchtask.ui.confirmDeleteDialog
import app.collapse.CollapseAdapter
import app.collapse.CollapseViewData
import app.dialog.setVisible
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.service.BeaconReporter

import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.dcloud.common.widget.view.CosToolbar

import kotlinx.coroutines.launch

class BatchTaskListFragment : MultiSelectFragment(R.layout.fragment_list) {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Rows are dispatched by view-data class: BatchTaskViewData goes to the task adapter and
     * CollapseViewData to the collapse adapter.
     */
    override fun configureAdapter(adapter: DiffItemAdapter) {
        val batchTaskAdapter = BatchTaskListAdapter().apply { itemActionListener = itemClickListener }
        val collapseAdapter = CollapseAdapter().apply { listener = reloadListener }
        adapter.register(BatchTaskViewData::class.java, batchTaskAdapter)
        adapter.register(CollapseViewData::class.java, collapseAdapter)
    }

    private val reloadListener = object : CollapseAdapter.CollapseListener {
        override fun onCollapse(holder: ItemViewHolder) {
            lifecycleScope.launch {
                // Toggling a collapse row rebuilds the whole item list from the view model and
                // emits it as new state, instead of editing the adapter's items in place.
                mViewModel.failedTasksState.emit(mViewModel.buildItems())
            }
        }
    }

    private val itemClickListener = object : BatchTaskListAdapter.ItemActionListener {
        override fun onAction(holder: ItemViewHolder, item: BatchTaskViewData) {
            BeaconReporter().apply {
                putParam("page", "fail")
                putParam("action", "click")
                // The toolbar's retry-all reports batch_recover instead, so the two retry paths
                // can be told apart.
                putParam("position", "single_recover")
                sendEvent("recycle_bin_operate", 0L)
            }
            //单个失败文件重试单个文件
            lifecycleScope.launch {
                val task =listOf(item.bachTask)
                mViewModel.retryBatchTasks(task)
            }
        }
    }

    override fun onActionSelected(key: String, selectedItems: List<SelectableItem>) {
        super.onActionSelected(key, selectedItems)
        // The selection can include collapse rows, so only task rows are kept before they are
        // mapped to their tasks.
        val selectItems = selectedItems.filterIsInstance<BatchTaskViewData>()
        val selectFiles = selectItems.map { it.bachTask }
        // The keys are the localized labels registered in initView, so both places must use the
        // same strings.
        when (key) {
            ResourcesUtils.getString(R.string.retry) -> {
                //失败文件列表重试多个文件
                lifecycleScope.launch { mViewModel.retryBatchTasks(selectFiles) }
            }
            ResourcesUtils.getString(R.string.delete) -> {
                // Skips the dialog when the fragment has no context, for example after it is
                // detached.
                if (context != null)
                {
                    lifecycleScope.launch {
                         this@BatchTaskListFragment.confirmDeleteDialog(selectFiles)
                    }
                }
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        firstLoad = false
        setRefreshEnabled(false)
        cosToolbar.setVisible()
        cosToolbar.setTitleText(R.string.fail_list)
        cosToolbar.setBackImage(R.drawable.ic_svg_close)
        cosToolbar.setRightText(R.string.retry_all)
        cosToolbar.rightView.setTextColor(
            ContextCompat.getColor(
                activity,
                R.color.gray_l
            )
        )

        // The second right-hand toolbar view deletes every listed task after the user confirms.
        val deleteAllView = cosToolbar.rightView2

        deleteAllView.text = "清空"
        deleteAllView.setTextColor(ContextCompat.getColor(activity, R.color.gray_l))
        deleteAllView.setVisible()

        deleteAllView.setOnClickListener {
            lifecycleScope.launch {
                // Items are read at click time and collapse rows are dropped, so only the task
                // rows in the adapter at that moment are passed on.
                val batchTask = adapter.items.filterIsInstance<BatchTaskViewData>()
                confirmDeleteDialog(batchTask.map { it.bachTask })
            }
        }
        cosToolbar.setListener(object : CosToolbar.EmptyToolbarListener(){
            override fun onBackClick(view: View) {
                activity.onBackPressed()
            }

            override fun onRightClick(view: View) {
                BeaconReporter().apply {
                    putParam("page", "fail")
                    putParam("action", "click")
                    putParam("position", "batch_recover")
                    sendEvent("recycle_bin_operate", 0L)
                }
                //失败文件列表重试全部
                lifecycleScope.launch {
                    val batchTask = adapter.items.filterIsInstance<BatchTaskViewData>()
                    mViewModel.retryBatchTasks(batchTask.map { it.bachTask })
                }
            }
        })

        // LinkedHashMap keeps insertion order, so retry appears before delete in the action bar.
        multiSelectActionBar.setItemData(LinkedHashMap<String, Int>().apply {
            put(ResourcesUtils.getString(R.string.retry), R.drawable.task_resume)
            put(ResourcesUtils.getString(R.string.delete), R.drawable.delete_white)
        })
    }

    /**
     * Reading this before createViewModel has run throws, because it is lateinit.
     */
    lateinit var mViewModel: BatchTaskListViewModel

    override fun createViewModel(): BatchTaskListViewModel {
        // For the same fragment, ViewModelProvider returns the same instance on later calls, so a
        // repeated call reassigns mViewModel to that same object.
        mViewModel = ViewModelProvider(this)[BatchTaskListViewModel::class.java]
        return mViewModel
    }

    override fun viewModel(): FileOpViewModel {
        return createViewModel()
    }
}
