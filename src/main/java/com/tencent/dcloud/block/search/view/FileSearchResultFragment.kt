/*
 * Shows search results from SearchViewModel in the shared file list, rebuilding the empty view
 * whenever the view model's emptyHint flow emits and rewriting a header count whenever the result
 * count changes. mViewModel is lateinit and set in createViewModel2, which also hooks
 * onResultsLoaded to refresh the adapter and call onDataChanged, so it must run before
 * onSetupComplete. Tapping a folder routes to the browse screen with that item's space and path.
 * When the noSupportSearch argument is true, a tip header is added and the empty view's action
 * button stays hidden.
 */
package com.tencent.dcloud.block.search.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.BaseMediaActionViewModel
import app.base.HeaderTipViewData
import app.filelist.FileItem
import app.base.LoadMoreViewData
import app.base.SMHMediaIdentifierViewData
import app.filelist.DiffItemAdapter
import app.search3.SearchResultBinder
import app.search3.SearchViewModel
import com.tencent.cloud.smh.api.model.SearchType
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment
import com.tencent.dcloud.common.widget.view.EmptyView
import com.tencent.qcloud.router.core.Postcard
import app.util.BundleUtils
import kotlinx.coroutines.launch

/**
 * 搜索结果展示 Fragment
 */
class FileSearchResultFragment : CommonFileListFragment() {
    lateinit var mViewModel: SearchViewModel
    /**
     * Assigned only in createDefaultState; while it is null, count changes leave the header
     * untouched.
     */
    private var headerInfo: LoadMoreViewData? = null
    /**
     * Created on first use in initView and reused afterwards, so the same item can be found among
     * the adapter's headers.
     */
    private var messageInfo: HeaderTipViewData? = null

    /**
     * 空页面 Action 按钮点击时的回调
     */
    var onActionClick: (() -> Unit)? = null

    /**
     * 数据改变时的回调
     */
    var onDataChanged: () -> Unit = {}

    /**
     * Does nothing when onActionClick has not been set.
     */
    private var actionClickListener: EmptyView.OnActionClickListener = object : EmptyView.OnActionClickListener {
        override fun onClick(emptyView: View) {
            onActionClick?.invoke()
        }
    }

    override fun onSetupComplete() {
        super.onSetupComplete()
        // 根据参数决定是否显示空页面的 Action 按钮
        val noSupportSearch = arguments?.getBoolean("noSupportSearch", false)
        // A null hint leaves the empty view in the loading state from setupEmptyView.
        lifecycleScope.launch {
            mViewModel.emptyHint.collect { hint ->
                if (hint != null) {
                    emptyView.setContentResources(
                        R.drawable.empty_svg,
                        R.string.empty_search_result,
                        0,
                        R.string.empty_search_action,
                    )
                    // The string "false" hides the action button; any other non-null hint shows it
                    // unless noSupportSearch is true, and a missing arguments bundle gives null,
                    // which still shows it.
                    if (hint == "false") {
                        // 无结果，不显示 Action 按钮
                        emptyView.setVisibilities(true, true, false, false)
                    } else {
                        // 无结果，显示 Action 按钮
                        emptyView.setVisibilities(true, true, false, noSupportSearch != true)
                        emptyView.setOnActionClickListener(actionClickListener)
                    }
                }
            }
        }
        // For any type other than All, the previous search job is cancelled and a new search is
        // started and stored in job, so a later caller can cancel it in turn.
        if (mViewModel.searchType != SearchType.All) {
            // 进行刷新
            mViewModel.job?.cancel()
            mViewModel.job = lifecycleScope.launch {
                mViewModel.search(null, null)
            }
        }
    }

    override fun createViewModel2(): BaseMediaActionViewModel {
        mViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        mViewModel.onResultsLoaded = {
            adapter.notifyDataSetChanged()
            onDataChanged()
        }
        return mViewModel
    }

    override fun onDataCountChanged(count: Int) {
        super.onDataCountChanged(count)
        headerInfo?.let {
            // For example, 150 results give "99+条搜索结果" and 42 give "共42项".
            if (count > 99) {
                it.textComplete = "99+条搜索结果"
            } else {
                it.textComplete = "共${count}项"
            }
        }
    }

    override fun openDirectory(file: SMHMediaIdentifierViewData) {
        val b = Bundle()
        b.putString("spaceId", file.mediaIdentifier.spaceId)
        // spaceOrgId is written only when present, so the target sees no key rather than a null
        // value.
        file.mediaIdentifier.spaceOrgId?.let {
            b.putString("spaceOrgId", it)
        }
        b.putString("directoryPath", file.mediaIdentifier.key)
        b.putBoolean("isPersonalSpace", false)
        b.putBoolean("isHome", false)
        b.putBoolean("getTeamData", false)
        BundleUtils.putValue(b, "spaceType", file.spaceType)
        val postcard = Postcard("/biz_browse_impl/file", b)
        postcard.navigation(context)
    }

    /**
     * Sets the loading state with no action button; it is replaced once emptyHint emits a non-null
     * hint.
     */
    override fun setupEmptyView() {
        emptyView.setContentResources(
            R.drawable.empty_svg,
            R.string.loading_search_file,
            0,
            0,
        )
        emptyView.setVisibilities(true, true, false, false)
    }

    override fun createPickerIntent(): Intent {
        return Intent().apply {
            // With no attached context, the class name stays unset.
            context?.let { setClassName(it, "com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorActivity") }
            putExtra("spaceId", mViewModel.spaceId)
        }
    }

    override fun configureAdapter(adapter: DiffItemAdapter) {
        adapter.register(SMHMediaIdentifierViewData::class.java, SearchResultBinder().apply {
            this.clickListener = FileItem.ItemClickListener(itemClickListener::onItemClick)
            this.actionListener = this@FileSearchResultFragment.deleteListener
            multiSelectHelper = createMultiSelectHelper(false, false, true)
        })
    }

    override fun createDefaultState(): LoadMoreViewData {
        // The instance is kept so onDataCountChanged can update its text in place.
        headerInfo = LoadMoreViewData()
        return headerInfo as LoadMoreViewData
    }

    override fun initView(view: View) {
        super.initView(view)
        // 关闭下拉刷新
        setRefreshEnabled(false)
        // Either refreshes the existing tip or creates it; the contains checks keep the same
        // header from being added twice when the view is rebuilt.
        if (arguments?.getBoolean("noSupportSearch", false) == true) {
            messageInfo?.apply {
                tip = "暂不支持外部协作群组中的内容检索"
                subTip = null
                if (!adapter.headerItems.contains(this)) {
                    adapter.addHeaderItem(this)
                } else {
                    adapter.notifyItemUpdated(this)
                }
            } ?: let {
                messageInfo = HeaderTipViewData(
                    "暂不支持外部协作群组中的内容检索", null
                )
                if (!adapter.headerItems.contains(messageInfo as HeaderTipViewData)) {
                    adapter.addHeaderItem(messageInfo as HeaderTipViewData)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host throws ClassCastException at attach time.
        if (context is FileSearchActivity) {
            context
        } else {
            throw ClassCastException(
                "$context must extends FileSearchActivity"
            )
        }
    }
}
