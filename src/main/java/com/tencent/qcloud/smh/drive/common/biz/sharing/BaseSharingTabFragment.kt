/*
 * Shows a list of share links in a tab, built on the multi-select list base class, with subclasses
 * supplying the concrete list adapter. Tapping a row opens a preview of the shared file. The
 * option button and a long press both load the share's detail through SharingViewModel and open
 * the sharing-settings route with that detail and the list item as arguments. In multi-select mode
 * the single "cancel link" action deletes the chosen shares. Any SharingDetail event on the
 * EventBus triggers a delayed reload. The sort dialog's entries follow the view model's order
 * state while the fragment is resumed.
 */
package com.tencent.qcloud.smh.drive.common.biz.sharing

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.media.status.AuditStatus
import app.media.status.FileAction
import app.media.status.FileOptUtils
import app.activity.handleError
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.qcloud.router.core.Postcard
import appcontext.AppContextProvider
import app.service.BeaconReporter
import app.service.EventBus
import app.service.findBlock
import decoration.EveryItemSpaceItemDecoration
import app.files2.dpToPxInt
import app.base.SMHMediaIdentifierViewData
import app.base.SelectableItem
import app.base.ShareMediaViewData
import app.base.SharedItemAdapter
import app.base.openPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.share4.SharingDetail
import sharing.SharingViewModel
import app.dialog.SortDialogFragment
import app.share3.SpaceType
import app.util3.AppUtils
import app.viewmodel.ListViewModel
import java.util.Date

abstract class BaseSharingTabFragment : MultiSelectFragment(R.layout.fragment_list) {

    /**
     * Assigned only in createViewModel; every other member that uses it depends on that call
     * having run first.
     */
    lateinit var mViewModel: SharingViewModel
    /**
     * Sort dialog whose entries are refreshed in onSetupComplete; while it is null those refreshes
     * are skipped.
     */
    var orderAdapter: SortDialogFragment? = null

    abstract fun createListAdapter()

    /**
     * Final, so every subclass gets the same row handling: a single SharedItemAdapter for
     * ShareMediaViewData rows with tap, option and long-press handlers.
     */
    final override fun configureAdapter(adapter: DiffItemAdapter) {
        adapter.register(ShareMediaViewData::class.java, SharedItemAdapter().apply {
            listener = object : SharedItemAdapter.ItemActionListener {
                override fun onItemClick(holder: ItemViewHolder, item: ShareMediaViewData) {
                    val sharedMedia = item.sharedMedia
                    // A null spaceId or filePath becomes an empty string, and the space type is
                    // always COMPANY whatever the item holds.
                    val target = SMHMediaIdentifierViewData(
                        SMHMediaIdentifier(
                            spaceId = sharedMedia.spaceId ?: "",
                            key = sharedMedia.filePath ?: "",
                            size = sharedMedia.size,
                            type = sharedMedia.type,
                            fileType = sharedMedia.fileType,
                            creationTime = sharedMedia.creationTime,
                            previewByDoc = sharedMedia.previewByDoc,
                            previewByCI = sharedMedia.previewByCI,
                            authority = sharedMedia.authorityList,
                            authorityBtn = sharedMedia.authorityBtnList,
                        ), SpaceType.COMPANY
                    )
                    target.openPreview(activity)
                }

                override fun onOptionClick(holder: ItemViewHolder, item: ShareMediaViewData) {
                    // Missing audit statuses count as 0. The same status object is passed to the
                    // check and stored in the SharingDetail below.
                    val status = AuditStatus(
                        virusStatus = item.virusAuditStatus ?: 0,
                        sensitiveStatus = item.sensitiveWordAuditStatus ?: 0,
                    )
                    FileOptUtils.checkOperationAllowed(activity, status, FileAction.SHARE, null) {
                        // Loading is turned on before the coroutine starts and turned off only at
                        // its end, after either the success or the error branch.
                        setLoading(true)
                        lifecycleScope.launch {
                            val shareId = item.sharedMedia.shareId
                            // The returned result is either unwrapped into the detail or routed to
                            // handleError; no retry is made.
                            mViewModel.loadSharedDirectoryDetail(shareId).let { result ->
                                if (result.isSuccess) {
                                    result.data.let { detail ->
                                        val args = Bundle()
                                        args.putParcelable(
                                            "sharingDetail",
                                            SharingDetail(
                                                shareId = detail.id,
                                                url = detail.url,
                                                extractionCode = detail.extractionCode ?: "",
                                                linkToLatestVersion = detail.linkToLatestVersion,
                                                expireTime = AppUtils.parseDate(detail.expireTime)
                                                    ?: Date(),
                                                canPreview = detail.canPreview,
                                                canDownload = detail.canDownload,
                                                canSaveToNetDisc = detail.canSaveToNetDisc ?: false,
                                                canModify = detail.canModify,
                                                previewCount = detail.previewCount,
                                                previewCountUsed = detail.previewCountUsed,
                                                downloadCount = detail.downloadCount,
                                                downloadCountUsed = detail.downloadCountUsed,
                                                shareTraffic = detail.shareTraffic
                                                    ?: item.sharedMedia.shareTraffic,
                                                name = detail.name,
                                                disable = detail.disabled,
                                                isPermanent = detail.isPermanent,
                                                watermarkText = detail.watermarkText,
                                                auditStatus = status,
                                                spaceTag = detail.spaceTag,
                                                team = detail.team,
                                                group = detail.group,
                                                allowCommonDomain = detail.allowCommonDomain,
                                                domains = detail.domains,
                                                shareDomain = detail.shareDomain,
                                            )
                                        )
                                        // Both the built detail and the raw list item are handed
                                        // to the settings route under fixed keys, which that route
                                        // must read back.
                                        args.putParcelable("sharingMedia", item.sharedMedia)
                                        Postcard("/biz_common_impl/sharingsettings", args).navigation(
                                            this@BaseSharingTabFragment.activity, 0, null
                                        )
                                    }
                                } else {
                                    // The application context is used rather than the fragment's,
                                    // so error handling does not depend on the fragment still
                                    // being attached.
                                    handleError(AppContextProvider.instance.getContext(), result.error())
                                }
                            }
                            setLoading(false)
                        }
                    }
                }

                // Opens the same settings route as onOptionClick, but without the FileOptUtils
                // check, and with setLoading called inside the coroutine.
                override fun onItemLongClick(holder: ItemViewHolder, item: ShareMediaViewData) {
                    lifecycleScope.launch {
                        setLoading(true)
                        val shareId = item.sharedMedia.shareId
                        mViewModel.loadSharedDirectoryDetail(shareId).let { result ->
                            if (result.isSuccess) {
                                result.data.let { detail ->
                                    val args = Bundle()
                                    args.putParcelable(
                                        "sharingDetail",
                                        SharingDetail(
                                            shareId = detail.id,
                                            url = detail.url,
                                            extractionCode = detail.extractionCode ?: "",
                                            linkToLatestVersion = detail.linkToLatestVersion,
                                            expireTime = AppUtils.parseDate(detail.expireTime)
                                                ?: Date(),
                                            canPreview = detail.canPreview,
                                            canDownload = detail.canDownload,
                                            canSaveToNetDisc = detail.canSaveToNetDisc ?: false,
                                            canModify = detail.canModify,
                                            previewCount = detail.previewCount,
                                            previewCountUsed = detail.previewCountUsed,
                                            downloadCount = detail.downloadCount,
                                            downloadCountUsed = detail.downloadCountUsed,
                                            shareTraffic = detail.shareTraffic
                                                ?: item.sharedMedia.shareTraffic,
                                            name = detail.name,
                                            disable = detail.disabled,
                                            isPermanent = detail.isPermanent,
                                            watermarkText = detail.watermarkText,
                                            auditStatus = AuditStatus(
                                                virusStatus = item.virusAuditStatus ?: 0,
                                                sensitiveStatus = item.sensitiveWordAuditStatus
                                                    ?: 0
                                            ),
                                            spaceTag = detail.spaceTag,
                                            team = detail.team,
                                            group = detail.group,
                                            allowCommonDomain = detail.allowCommonDomain,
                                            domains = detail.domains,
                                            shareDomain = detail.shareDomain,
                                        )
                                    )
                                    args.putParcelable("sharingMedia", item.sharedMedia)
                                    Postcard("/biz_common_impl/sharingsettings", args).navigation(
                                        this@BaseSharingTabFragment.activity, 0, null
                                    )
                                }
                            } else {
                                handleError(AppContextProvider.instance.getContext(), result.error())
                            }
                        }
                        setLoading(false)
                    }
                }
            }
        })
    }

    /**
     * Scoped to this fragment, so each tab instance gets its own SharingViewModel.
     */
    override fun createViewModel(): ListViewModel {
        mViewModel = ViewModelProvider(this).get(SharingViewModel::class.java)
        return mViewModel
    }

    /**
     * The action key is the localized "cancel link" label, the same string registered in initView
     * and enabled in onSelectionChanged. Rows that are not ShareMediaViewData are dropped before
     * the ids are collected.
     */
    final override fun onActionSelected(key: String, selectedItems: List<SelectableItem>) {
        super.onActionSelected(key, selectedItems)
        val delItems = selectedItems.filterIsInstance<ShareMediaViewData>()
        val shareIds = delItems.map { it.sharedMedia.shareId }
        // Nothing is deleted when the key differs or the fragment is detached. Otherwise every
        // selected share id is sent in a single deleteShares call.
        if (key == ResourcesUtils.getString(R.string.cancel_link) && context != null) {
            // The analytics event is sent before the deletion starts, whether or not the deletion
            // later succeeds.
            BeaconReporter.report("link_delet", "delete", "link_delet", 0L)
            lifecycleScope.launch {
                mViewModel.deleteShares(shareIds)
            }
        }
    }

    /** The total (共N项) is bound on the first row only, which the diff does not rebind when other rows go. */
    override fun onDataCountChanged(count: Int) {
        super.onDataCountChanged(count)
        // With an empty list there is no first row, so nothing is rebound.
        adapter.contentItems.firstOrNull()?.let { adapter.notifyItemUpdated(it) }
    }

    final override fun onSelectionChanged(selectedItems: List<SelectableItem>) {
        // The only action stays disabled until at least one row is selected.
        multiSelectActionBar.setItemEnabled(ResourcesUtils.getString(R.string.cancel_link),
            selectedItems.isNotEmpty())
    }

    override fun initData() {
        super.initData()
        lifecycleScope.launch {
            // Collection runs in lifecycleScope, so it lasts as long as that scope. Events are
            // handled one after another, so a second event is processed only after the first delay
            // and refresh finish.
            EventBus.observe<SharingDetail>().collect {
                // Reload the shares one second after the sharing details changed
                delay(1000)
                mViewModel.refreshShares()
            }
        }
    }

    final override fun initView(view: View) {
        super.initView(view)
        // A linked map keeps insertion order. The bar holds exactly one action, keyed by its
        // localized label and shown with the delete icon.
        multiSelectActionBar.setItemData(linkedMapOf(
            ResourcesUtils.getString(R.string.cancel_link) to R.drawable.ic_svg_delete))
    }

    /**
     * This builds one entry per sort key (name, expiration time, creation time). Only the entry
     * equal to orderType is selected, and all three share the same isDesc value taken from
     * orderDirection. It is empty when no context is attached.
     */
    fun buildOrderItems(orderType: OrderType, orderDirection: OrderDirection): List<SortDialogFragment.SortViewData> {
        return context?.let {
            ArrayList<SortDialogFragment.SortViewData>().apply {
                // Each id is the OrderType constant's string form, and isDesc is true only for
                // OrderDirection.DESC. For example, EXPIRE_TIME with DESC gives three entries with
                // isDesc true and only the second one selected.
                add(SortDialogFragment.SortViewData(id = OrderType.NAME.toString(), title = ResourcesUtils.getString(R.string.file_name), isDesc = orderDirection == OrderDirection.DESC, isSelected = orderType == OrderType.NAME))
                add(SortDialogFragment.SortViewData(id = OrderType.EXPIRE_TIME.toString(), title = ResourcesUtils.getString(R.string.expiration_time), isDesc = orderDirection == OrderDirection.DESC, isSelected = orderType == OrderType.EXPIRE_TIME))
                add(SortDialogFragment.SortViewData(id = OrderType.CREATION_TIME.toString(), title = ResourcesUtils.getString(R.string.creation_time), isDesc = orderDirection == OrderDirection.DESC, isSelected = orderType == OrderType.CREATION_TIME))
            }
        } ?: emptyList()
    }

    /**
     * Without a context no decoration is returned. Otherwise every item gets 12 dp of spacing.
     */
    final override fun createItemDecoration(): RecyclerView.ItemDecoration? = context?.let {
        EveryItemSpaceItemDecoration(12.dpToPxInt)
    }

    final override fun setupEmptyView() {
        // The action button is hidden, so the zero actionResId given below is never shown.
        emptyView.setVisibilities(
            visibleIcon = true,
            visibleTip = true,
            visibleSubTip = true,
            visibleAction = false
        )
        val currentOrganization = findBlock(IBOrganization::class.java).currentOrganization
        // Only the exact role strings "superAdmin" and "admin" count as admin. With no
        // organization or no user, the role is null and isAdmin is false.
        val isAdmin = (currentOrganization?.orgUser?.role == "superAdmin")
                || (currentOrganization?.orgUser?.role == "admin")

        var emptyContent = R.string.empty_sharing_subtip
        // The comparison is with false, so a null enableShare keeps the default subtip. For
        // example, enableShare false with role "admin" gives empty_sharing_admin, and any other
        // role gives empty_sharing_user.
        if (currentOrganization?.extensionData?.enableShare == false) {
            emptyContent = if (isAdmin) R.string.empty_sharing_admin else R.string.empty_sharing_user
        }

        emptyView.setContentResources(
            iconResId = R.drawable.empty_svg,
            tipResId = R.string.empty_sharing,
            subTipResId = emptyContent,
            actionResId = 0)
    }

    final override fun onSetupComplete() {
        lifecycleScope.launch {
            // Collection stops when the fragment leaves the resumed state and starts again on the
            // next resume, so the flow is re-collected each time the tab returns.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                mViewModel.sharedMediaContextFlow().collect {
                    // Every emission rebuilds all three sort entries from the current order type
                    // and direction and hands the dialog a fresh ArrayList.
                    orderAdapter?.sortItems = ArrayList(buildOrderItems(it.orderType, it.orderDirection))
                }
            }
        }
    }
}
