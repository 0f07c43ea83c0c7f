/*
 * Shows the user's favorited media as a list built on CommonFileListFragment, with each media row
 * drawn by a SpaceLabelFormatter. Multi-select actions are routed by their localized label:
 * download and remove go to FavoriteViewModel, and sharing goes to SharingActivity. The view model
 * is created in createViewModel2 and must exist before any action or flow collection reads
 * mViewModel. When selection mode toggles, the app bar and header views of the host activity
 * change, but only if it implements ActivityHost or TabCallback. Previewing an item also refetches
 * its audit status and redraws that row.
 */
package com.tencent.qcloud.smh.drive.browse.favorite

import android.content.Intent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.base.BaseMediaActionViewModel
import app.base.DownloadDestination
import app.base.SMHMediaIdentifierViewData
import app.base.SelectableItem
import app.base.openPreview
import app.favorite.FavoriteContextCollector
import app.favorite.FavoriteViewModel
import app.filelist.DiffItemAdapter
import app.filelist.SpaceLabelFormatter
import app.install.ensureStoragePermission
import app.log.Logger2
import app.media.status.fetchDirectoryAuditStatus
import app.service.BeaconReporter
import app.service.findBlock
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContext
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.SharingActivity
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment
import com.tencent.qcloud.smh.drive.browse.file.FileActivity
import java.util.Objects
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import scanlogin.ActivityHost
import scanlogin.TabCallback

class FavoriteFragment : CommonFileListFragment() {
    private lateinit var mViewModel: FavoriteViewModel

    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * Only SMHMediaIdentifierViewData rows get this formatter, so any other item type added to the
     * adapter needs its own registration.
     */
    override fun configureAdapter(adapter: DiffItemAdapter) {
        val labelFormatter = SpaceLabelFormatter()
        labelFormatter.multiSelectHelper = createMultiSelectHelper(true)
        labelFormatter.marker = noopListener
        labelFormatter.clickListener = itemClickListener
        labelFormatter.actionListener = deleteListener
        adapter.register(SMHMediaIdentifierViewData::class.java, labelFormatter)
    }

    /**
     * Keys are matched against localized resource strings, so the menu labels must come from the
     * same resources. Non-media selections are dropped by the filter, and an unknown key does
     * nothing beyond the super call.
     */
    override fun onActionSelected(key: String, selectedItems: List<SelectableItem>) {
        super.onActionSelected(key, selectedItems)
        val mediaIdentities = selectedItems.filterIsInstance<SMHMediaIdentifierViewData>().map { it.mediaIdentifier }
        when (key) {
            ResourcesUtils.getString(R.string.download) -> {
                // The download coroutine starts only from the permission callback. Because it runs
                // in lifecycleScope, destroying the fragment cancels it.
                ensureStoragePermission(activity) {
                    lifecycleScope.launch {
                        mViewModel.transferMedias(mediaIdentities, DownloadDestination.SPACE_COLLECTED)
                    }
                }
            }
            ResourcesUtils.getString(R.string.cancel_collection) -> {
                lifecycleScope.launch {
                    mViewModel.removeMedias(mediaIdentities)
                }
            }
            ResourcesUtils.getString(R.string.sharing) -> {
                // Sharing runs synchronously with no coroutine, and it is given no file name.
                SharingActivity.SharingLauncher.launch(
                    activity = activity,
                    data = mediaIdentities.map { it.toSMHMediaInfo() },
                    fileName = null
                )
            }
        }
    }

    /**
     * When selection starts, the app bar collapses, the headers hide and nested scrolling is
     * turned off, so list scrolls stop reaching parent scrolling views. Leaving selection reverses
     * each of these steps.
     */
    override fun notifySelectModeChanged(selectMode: Boolean) {
        super.notifySelectModeChanged(selectMode)
        if (selectMode) {
            if (activity is ActivityHost) {
                (activity as ActivityHost).collapseAppBar()
            }

            if (activity is TabCallback) {
                (activity as TabCallback).hideHeaderViews()
            }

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

        // Unlike the checked casts in notifySelectModeChanged, this cast requires the host to
        // implement ActivityHost, or it throws ClassCastException.
        val toolbar = (activity as ActivityHost).getToolBar()
        cosToolbar = toolbar
    }

    override fun createViewModel2(): BaseMediaActionViewModel {
        // Scoped to this fragment. mViewModel is assigned only here, so reading it before this runs
        // throws UninitializedPropertyAccessException.
        mViewModel = ViewModelProvider(this)[FavoriteViewModel::class.java]
        return mViewModel
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so returning from a preview or another activity reports another
        // exposure.
        BeaconReporter().putParam("page", "main_page").putParam("action", "exposure")
            .sendEvent("collection_list", 0)
    }

    /** 首页切到/离开收藏页时由 HomeFragment 调用（其 onResume/onPause） */
    fun onPageEnter() {
        BeaconReporter().withPageAction("main_page", "enter").sendEvent("favorite_list")
    }

    fun onPageExit() {
        BeaconReporter().withPageAction("main_page", "exit").sendEvent("favorite_list")
    }

    override fun onSelectionChanged(selectedItems: List<SelectableItem>) {
        // ignore
    }

    /**
     * This only logs. When the media type is registered, it counts the adapter items that are not
     * media rows.
     */
    override fun onRegisterType(position: Int, clazz: Class<*>) {
        Logger2.debug("LastVisible:position=$position clazz=${clazz.name}")
        if (clazz == SMHMediaIdentifierViewData::class.java) {
            val notMediaList = adapter.items.filterNot { it is SMHMediaIdentifierViewData }
            Logger2.debug("LastVisible:notMediaSize=${notMediaList.size}")
        }
    }

    override fun previewItem(item: SMHMediaIdentifierViewData) {
        val authority = item.mediaIdentifier.authority
        // Only an explicit false blocks preview. A null authority, or one whose canPreview is
        // true, falls through to openPreview.
        if (authority?.canPreview == false) {
            // 您暂无查看权限
            return
        }
        item.openPreview(activity, listOf(item), "favorite", true)

        // Refresh the audit status of the previewed item
        lifecycleScope.launch {
            // A spaceOrgId that is missing or not numeric, such as "abc", becomes null through
            // toLongOrNull rather than throwing.
            val status = fetchDirectoryAuditStatus(
                item.mediaIdentifier.spaceId,
                item.mediaIdentifier.key,
                item.mediaIdentifier.type,
                item.mediaIdentifier.spaceOrgId?.toLongOrNull()
            )
            // The identifier is changed in place, and notifyItemUpdated then redraws the row
            // showing the new statuses.
            item.mediaIdentifier.virusAuditStatus = status.virusStatus
            item.mediaIdentifier.sensitiveWordAuditStatus = status.sensitiveStatus
            adapter.notifyItemUpdated(item)
        }
    }

    override fun openDirectory(dir: SMHMediaIdentifierViewData) {
        FileActivity.Launcher.startDefault(
            context, dir.mediaIdentifier.spaceId, dir.mediaIdentifier.key, dir.spaceType
        )
    }

    // 空页面提示
    override fun setupEmptyView() {
        // Sets the visibility flags and content resources of the empty view together, position by
        // position. The fourth flag is false and the fourth resource is 0.
        emptyView.setVisibilities(true, true, true, false)
        emptyView.setContentResources(
            R.drawable.empty_favorite, R.string.empty_favorite, R.string.empty_favorite_subtips, 0
        )
    }

    override fun onSetupComplete() {
        lifecycleScope.launch {
            // The collection is cancelled whenever the lifecycle drops below RESUMED and starts
            // again on each resume, so it runs only while the page is in the foreground.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                mViewModel.favoriteMediaRef.flow.collect(
                    FavoriteContextCollector(FavoriteMediaCollector(this@FavoriteFragment))
                )
            }
        }
        // Runs in its own coroutine, so the organization request neither waits for nor blocks the
        // flow collection above.
        lifecycleScope.launch {
            val block = findBlock<IBOrganization>()
            block.getOrganizationInfo()
        }
    }


    // 收集器
    class FavoriteMediaCollector<T>(private val fragment: FavoriteFragment) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val context = value as FavoriteMediaContext
            Objects.requireNonNull(fragment)
        }
    }

    override fun createPickerIntent(): Intent {
        return Intent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
