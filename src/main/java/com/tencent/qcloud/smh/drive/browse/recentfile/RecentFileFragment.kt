/*
 * Shows the recent-files list on top of CommonFileListFragment, rendering media entries with a
 * SearchFileItem row that shares the fragment's multi-select helper and its click and action
 * listeners. Data comes from a RecentMediaViewModel. Entering or leaving select mode collapses or
 * restores the host activity's app bar and header views. Opening a file starts a background
 * audit-status refresh and opens the preview at once, while directories open in FileActivity.
 */
package com.tencent.qcloud.smh.drive.browse.recentfile

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.BaseMediaActionViewModel
import app.base.SMHMediaIdentifierViewData
import app.base.openPreview
import app.filelist.DiffItemAdapter
import app.filelist.SearchFileItem
import app.media.status.FileOptUtils
import app.service.BeaconReporter
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment
import com.tencent.qcloud.smh.drive.browse.file.FileActivity
import kotlinx.coroutines.launch
import recent.RecentMediaViewModel
import scanlogin.ActivityHost
import scanlogin.TabCallback

class RecentFileFragment : CommonFileListFragment() {

    override fun configureAdapter(adapter: DiffItemAdapter) {
        val relatedItem = SearchFileItem()
        relatedItem.multiSelectHelper = createMultiSelectHelper(true)
        relatedItem.actionListener = deleteListener
        relatedItem.clickListener = itemClickListener
        // Every SMHMediaIdentifierViewData in the adapter is bound through this one row item.
        adapter.register(SMHMediaIdentifierViewData::class.java, relatedItem)
    }

    override fun notifySelectModeChanged(selectMode: Boolean) {
        super.notifySelectModeChanged(selectMode)
        if (selectMode) {
            if (activity is ActivityHost) {
                (activity as ActivityHost).collapseAppBar()
            }
            if (activity is TabCallback) {
                (activity as TabCallback).hideHeaderViews()
            }
            // Turning nested scrolling off stops list scrolls from driving the host's collapsed
            // app bar while items are selected; it is turned back on when select mode ends.
            recyclerView.isNestedScrollingEnabled = false
        } else {
            if (activity is ActivityHost) {
                (activity as ActivityHost).expandAppBar()
            }
            if (activity is TabCallback) {
                (activity as TabCallback).updateHeaderVisibility()
            }
            recyclerView.isNestedScrollingEnabled = true

        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // The cast is unchecked here, so a host activity that is not an ActivityHost throws
        // ClassCastException.
        cosToolbar = (activity as ActivityHost).getToolBar()
    }

    override fun createViewModel2(): BaseMediaActionViewModel {
        return ViewModelProvider(this).get(RecentMediaViewModel::class.java)
    }

    override fun onForeground() {
        super.onForeground()
        // Sends an exposure event each time the fragment comes to the foreground.
        BeaconReporter().apply {
            putParam("page", "main_page")
            putParam("action", "exposure")
            sendEvent("recently_list", 0L)
        }
    }

    override fun previewItem(item: SMHMediaIdentifierViewData) {
        //没查看权限的文件，直接过滤不能打开
        if (item.mediaIdentifier.authority?.canPreview == false) {
            return
        }
        // Refresh the audit status in the background while the preview opens
        lifecycleScope.launch {
            val status = FileOptUtils.fetchDirectoryAuditStatus(
                item.mediaIdentifier.spaceId,
                item.mediaIdentifier.key,
                item.mediaIdentifier.type,
                item.mediaIdentifier.spaceOrgId?.toLongOrNull()
            )
            item.mediaIdentifier.virusAuditStatus = status.virusStatus
            item.mediaIdentifier.sensitiveWordAuditStatus = status.sensitiveStatus
            // Rebinds the row so it shows the fetched statuses; the coroutine is cancelled if the
            // fragment is destroyed first.
            adapter.notifyItemUpdated(item)

        }
        // Runs without waiting for the fetch, and the preview gets a list holding only this item.
        item.openPreview(activity, listOf(item), page = "recent")
    }

    override fun openDirectory(dir: SMHMediaIdentifierViewData) {
        FileActivity.Launcher.startDefault(
            context,
            dir.mediaIdentifier.spaceId,
            dir.mediaIdentifier.key,
            dir.spaceType
        )
    }

    override fun setupEmptyView() {
        emptyView.setVisibilities(visibleIcon = true, visibleTip = true, visibleSubTip = true, visibleAction = false)
        // The 0 resource fits the hidden action.
        emptyView.setContentResources(R.drawable.empty_svg, R.string.empty_recent_file, R.string.empty_recent_subtips,0)
    }

    override fun createPickerIntent(): Intent {
        return Intent()
    }

}
