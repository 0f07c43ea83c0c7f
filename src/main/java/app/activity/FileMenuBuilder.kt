/*
 * Builds and handles the bottom action sheet that opens when a file list item is clicked.
 * onItemClick collects menu entries into a list. What it adds depends on the item's space type,
 * its per-item authority flags, the fragment's own authority, whether the current organization is
 * an enterprise one, and the three constructor flags. The list and a header view go to an
 * OperateDialog. The Long id of the chosen entry comes back through showForResult, and a when
 * branch sends it to fragment helpers, action objects launched in the fragment's lifecycleScope,
 * route navigation or analytics reports. Entries built in this class use the private companion
 * constants, and the handler matches on those same values.
 */
package app.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.lifecycleScope

import app.base.RenameTrackEvent
import app.base.SMHMediaIdentifierViewData
import app.base.TrackAppAuthorizationEvent
import app.base.TrackAppDeleteEvent
import app.base.toSpaceLocation
import app.util.BundleUtils
import app.dialog.OperateDialog
import app.dialog.addDeleteItem
import app.dialog.addDetailItem
import app.dialog.addDownloadItem
import app.dialog.addFavoriteItem
import app.dialog.addHistoryItem
import app.dialog.addSaveToAlbumItem
import app.dialog.addShareItem
import app.dialog.filterDownloadable
import app.dialog.filterEditable
import directory.IDirectorySelector
import app.filelist.FileItem
import app.filelist.ItemViewHolder
import app.files2.getFirstPathSegment
import app.files2.showToastRes
import app.media.status.FileAction
import app.media.status.FileOptUtils
import app.install.ensureStoragePermission
import app.service.BeaconReporter
import app.service.findBlock
import app.share3.SpaceType

import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment
import com.tencent.dcloud.common.widget.preview.FileDetailsFragment
import com.tencent.dcloud.common.widget.view.CosMenuListLayout
import com.tencent.dcloud.common.widget.view.FileHeaderView
import com.tencent.qcloud.router.core.Postcard

import kotlinx.coroutines.launch

/**
 * 文件列表项点击回调，负责构建和处理底部操作弹窗
 *
 * 根据空间类型、权限状态和业务场景动态生成菜单项。
 */

class FileMenuBuilder(
    private val fragment: CommonFileListFragment,
    private val fromRecent: Boolean,
    private val inTrash: Boolean,
    private val isShareSpace: Boolean
) : FileItem.ItemClickListener {

        /**
         * Nothing is cached between clicks, so each click rebuilds the menu from the item's
         * current fields and the fragment's current authority.
         */
        override fun onItemClick(holder: ItemViewHolder, item: SMHMediaIdentifierViewData) {
            // itemView is null when the fragment has no context, and configure then receives a
            // null header.
            val itemView = fragment.context?.let {
                FileHeaderView(it).apply {
                    setFileData(item)
                }
            }
            // May be null. It is read both by the rename visibility check and by the rename
            // handler, which fetches directory authority from the server only when this is null.
            val authority = fragment.getAuthority()
            // Used only to gate the shared-members entry below.
            val isEnterprise = findBlock(IBOrganization::class.java)
                .ensureCurrentOrganization()
                .isEnterprise()
            OperateDialog().apply {
                val context = fragment.context
                // Entries are appended in the order of the blocks below, so moving a block changes
                // its position in the list passed to configure.
                val itemsList = ArrayList<CosMenuListLayout.MenuData>()
                // Without a context the list stays empty, but the dialog is still configured and
                // shown.
                if (context != null) {
                    addShareItem(itemsList, item)

                    addFavoriteItem(itemsList, item)

                    addDownloadItem(itemsList, item)

                    // The shared-members entry needs all four conditions: a non-cooperation space,
                    // an enterprise organization, an item with no group, and a visible item.
                    if (item.spaceType != SpaceType.COOPERATION && isEnterprise && item.mediaIdentifier.group == null && item.mediaIdentifier.visible) {
                        // The title depends on canAuthorize, but both titles create an entry with
                        // the LIST_SHARED_AUTH id, so the same handler branch runs either way.
                        var title =
                            if (item.mediaIdentifier.authority?.canAuthorize == true) {
                                ResourcesUtils.getString(R.string.shared_member)
                            } else {
                                "共享成员"
                            }
                        itemsList.add(
                            CosMenuListLayout.CosMenuData(
                                LIST_SHARED_AUTH,
                                title,
                                R.drawable.ic_svg_authority
                            )
                        )
                    }

                    // 申请/已申请权限，使用 canApply/hasApplied 字段控制显隐
                    if (item.mediaIdentifier.canApply || item.mediaIdentifier.hasApplied) {
                        // hasApplied takes precedence. When canApply and hasApplied are both true,
                        // the entry shows the "applying" text in blue.
                        val applyText = if (item.mediaIdentifier.hasApplied) {
                            ResourcesUtils.getString(R.string.widget_apply_ing_permission)
                        } else {
                            ResourcesUtils.getString(R.string.widget_apply_permission)
                        }
                        // 已申请时使用蓝色文字，否则使用默认颜色
                        val color = if (item.mediaIdentifier.hasApplied) R.color.font_blue else null
                        // A null color leaves the entry in the menu's default color.
                        itemsList.add(CosMenuListLayout.CosMenuData(LIST_APPLY_PERMISSION, applyText, R.drawable.widget_ic_svg_apply, color))
                    }

                    // Rename needs a non-authorized space type, and outside the recent view it
                    // ignores visibility. The run block then decides from authority. Example:
                    // canModify is false and canDownload and canDelete are true. With a fragment
                    // authority present, the entry appears only if authority.canUpload is true and
                    // the item is visible. With no fragment authority, visibility alone is enough.
                    if (
                        !item.spaceType.isAuthorized &&
                        (
                                !fromRecent ||
                                        item.mediaIdentifier.visible
                                ) &&
                        run {
                            if (authority != null) {
                                // Download-and-delete together count as an alternative to
                                // canModify. A missing authority object counts as false.
                                val cd_d =
                                    item.mediaIdentifier.authority?.canDownload == true && item.mediaIdentifier.authority?.canDelete == true
                                val authorityPath =
                                    authority.canUpload && item.mediaIdentifier.visible
                                (
                                        item.mediaIdentifier.authority?.canModify == true ||
                                                (cd_d && authorityPath)
                                        )
                            } else if (
                                item.mediaIdentifier.authority?.canModify == true ||
                                (
                                        item.mediaIdentifier.authority?.canDownload == true &&
                                                item.mediaIdentifier.authority?.canDelete == true &&
                                                item.mediaIdentifier.visible
                                        )
                            ) {
                                true
                            } else {
                                false
                            }
                        }
                    ) {
                        itemsList.add(
                            CosMenuListLayout.CosMenuData(
                                LIST_RENAME,
                                ResourcesUtils.getString(R.string.rename),
                                R.drawable.ic_svg_rename
                            )
                        )
                    }

                    // Wrapping the item in a one-element list turns filterEditable into a yes/no
                    // test for this item. Move is hidden in the recent, trash and share-space
                    // views.
                    if (
                        listOf(item).filterEditable().isNotEmpty() &&
                        !fromRecent &&
                        !inTrash &&
                        !isShareSpace
                    ) {
                        itemsList.add(
                            CosMenuListLayout.CosMenuData(
                                LIST_MOVE,
                                ResourcesUtils.getString(R.string.move),
                                R.drawable.ic_svg_move
                            )
                        )
                    }

                    // Copy uses the same view restrictions as move, but tests with
                    // filterDownloadable instead of filterEditable.
                    if (
                        listOf(item).filterDownloadable().isNotEmpty() &&
                        !fromRecent &&
                        !inTrash &&
                        !isShareSpace
                    ) {
                        itemsList.add(
                            CosMenuListLayout.CosMenuData(
                                LIST_COPY,
                                ResourcesUtils.getString(R.string.copy),
                                R.drawable.ic_svg_copy
                            )
                        )
                    }

                    addSaveToAlbumItem(itemsList, item)

                    addHistoryItem(itemsList, item)

                    addDetailItem(itemsList, item)

                    // Offered only for items that have a localSync binding and canModify.
                    if (item.mediaIdentifier.authority?.canModify == true && item.mediaIdentifier.localSync != null) {
                        itemsList.add(CosMenuListLayout.CosMenuData(LIST_UN_SYNC, ResourcesUtils.getString(R.string.un_sync_disk),R.drawable.ic_svg_unsync))
                    }

                    // fromRecent is passed on so the helper can vary the delete entry for the
                    // recent view.
                    addDeleteItem(itemsList, item, fromRecent)
                }

                configure(itemsList, itemView, true)

                // The callback receives the id of the tapped entry. Ids that no branch matches do
                // nothing.
                showForResult(fragment.parentFragmentManager, "OperateDialogFragment") {
                    val fileType = item.mediaIdentifier.fileType
                    // 数据汇报页面类型：默认取页面自身类型；共享页面下，我收到的→space_received，其余→space_shared
                    when (it) {
                        LIST_DOWNLOAD -> {
                            // The report page name keeps the fragment's default unless that
                            // default is "share". Example: default "share" with a RECEIVED item
                            // gives "space_received", and any other space type gives
                            // "space_shared". A default other than "share" passes through
                            // unchanged.
                            var reportPageName = fragment.getDefaultSpaceType()
                            if (reportPageName == "share") {
                                reportPageName = when (item.spaceType) {
                                    SpaceType.RECEIVED -> "space_received"
                                    else -> "space_shared"
                                }
                            }
                            // The download click is reported at once, before the permission check
                            // and the audit lookup, so it is counted even if the download never
                            // starts.
                            BeaconReporter().apply {
                                withPageAction(reportPageName, "click")
                                putParam("type", SMHMediaIdentifier.categorize(item.mediaIdentifier))
                                sendEvent("download", 0L)
                            }
                            // Storage permission must be granted before the audit lookup. The
                            // block runs only from the permission callback.
                            ensureStoragePermission(fragment.requireActivity() as BaseActivity) {
                                // 先查目录审核状态，再走操作拦截
                                fragment.lifecycleScope.launch {
                                    fragment.setLoading(true)
                                    fragment.requireActivity()
                                    // A spaceOrgId that is not numeric becomes null through
                                    // toLongOrNull rather than throwing.
                                    val auditStatus = FileOptUtils.fetchDirectoryAuditStatus(
                                        item.mediaIdentifier.spaceId,
                                        item.mediaIdentifier.key,
                                        item.mediaIdentifier.type,
                                        item.mediaIdentifier.spaceOrgId?.toLongOrNull()
                                    )
                                    // The fetched status is applied to the item in the fragment,
                                    // and loading is turned off, before checkOperationAllowed
                                    // decides whether the download may proceed.
                                    fragment.applyAuditStatus(item, auditStatus)
                                    fragment.setLoading(false)
                                    FileOptUtils.checkOperationAllowed(
                                        fragment.requireActivity(),
                                        auditStatus,
                                        FileAction.DOWNLOAD,
                                        item.mediaIdentifier.userId
                                    ) {
                                        // Inside the outer launch, this launch uses its
                                        // CoroutineScope receiver. The transfer is therefore a
                                        // child of that job and is cancelled with the fragment's
                                        // lifecycleScope.
                                        launch {
                                            fragment.mCommonFileListViewModel.transferMedias(
                                                listOf(item.mediaIdentifier),
                                                item.spaceType.toSpaceLocation()
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        // SaveToAlbumAction is the permission callback, so the save runs only
                        // after the activity's permission request reports back to it.
                        LIST_SAVE_ALBUM -> {
                            // 需先获得存储写入权限
                            val saveAction = SaveToAlbumAction(fragment, item)
                            (fragment.requireActivity() as BaseActivity).requestPermissions(
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                callback = saveAction
                            )
                        }

                        LIST_RENAME -> {
                            val data = item.mediaIdentifier
                            // The rename event is tracked on every tap, whether or not the rename
                            // dialog eventually opens.
                            RenameTrackEvent()
                                .track()
                            // With a fragment authority, the visibility check has already used it,
                            // so the dialog opens straight away. Without one, the authority of the
                            // item's first path segment directory is fetched first.
                            if (authority == null) {
                                fragment.lifecycleScope.launch {
                                    try {
                                        fragment.setLoading(true)
                                        // This local authority shadows the outer nullable one and
                                        // holds the server result for the directory.
                                        val authority =
                                            findBlock(IBFileOpt::class.java).getDirectoryAuthority(
                                                SMHMediaLocator(
                                                    data.spaceId,
                                                    data.key.getFirstPathSegment()
                                                )
                                            )
                                        fragment.setLoading(false)
                                        // An unsuccessful result goes to handleError, and a
                                        // successful one lacking canUpload shows a no-permission
                                        // toast.
                                        if (authority.isSuccess()) {
                                            if (authority.getData().canUpload) {
                                                fragment.showRenameDialog(data)
                                            } else {
                                                fragment.context?.showToastRes(R.string.toast_no_rename_permission)
                                            }

                                        } else {
                                            fragment.context?.let { context ->
                                                handleError(context, authority.error())
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // A thrown exception still clears loading, so the spinner
                                        // does not stay on after a failed lookup. The error is
                                        // only printed.
                                        fragment.setLoading(false)
                                        e.printStackTrace()
                                    }
                                }
                            } else {
                                fragment.showRenameDialog(data)
                            }
                        }

                        LIST_MOVE -> {
                            fragment.launchFolderPicker(
                                listOf(item.mediaIdentifier),
                                IDirectorySelector.DirectorySelectorMode.MOVE
                            )
                        }

                        LIST_COPY -> {
                            fragment.launchFolderPicker(
                                listOf(item.mediaIdentifier),
                                IDirectorySelector.DirectorySelectorMode.COPY
                            )
                        }

                        LIST_SHARED_AUTH -> {
                            // The action runs in a coroutine, while the authorization event is
                            // tracked synchronously without waiting for it.
                            fragment.lifecycleScope.launch { AuthorizedShareAction(fragment, item).run() } // 共享授权
                            TrackAppAuthorizationEvent(
                                item.spaceType.toSpaceLocation()
                            ).track()
                        }

                        LIST_HISTORY -> {
                            // 查看历史版本
                            fragment.context?.let {
                                // spaceOrgId and previewByCI are added only when non-null, so the
                                // history screen sees those keys as absent rather than null.
                                Bundle().apply {
                                    putString("spaceId", item.mediaIdentifier.spaceId)
                                    item.mediaIdentifier.spaceOrgId?.let { orgId ->
                                        putString("spaceOrgId", orgId)
                                    }
                                    putString("key", item.mediaIdentifier.key)
                                    putParcelable("authority", item.mediaIdentifier.authority)
                                    putParcelable("authorityBtn", item.mediaIdentifier.authorityBtn)
                                    BundleUtils.putValue(this, "fileType", item.mediaIdentifier.fileType)
                                    item.mediaIdentifier.previewByCI?.let { ci ->
                                        putBoolean("previewByCI", ci)
                                    }
                                    BundleUtils.putValue(this, "spaceType", item.spaceType)
                                    // The bundle is built inside the context let, so nothing is
                                    // navigated when the fragment has no context.
                                    Postcard("/fileopt/history", this)
                                        .navigation(it)
                                }
                            }
                        }

                        LIST_APPLY_PERMISSION -> {
                            // The trailing parentheses call ApprovalCheckAction's invoke operator
                            // inside the coroutine.
                            fragment.lifecycleScope.launch { ApprovalCheckAction(item, fragment)() }
                        }

                        SHARE_MEDIA -> {
                            // Loading is switched on synchronously here, before ShareMediaAction
                            // starts in the coroutine.
                            fragment.setLoading(true)
                            fragment.lifecycleScope.launch { ShareMediaAction(fragment, item).run() }
                        }

                        LIST_FAVORITE -> {
                            // FavoriteAction is passed directly as the coroutine block, so it must
                            // itself be the suspend CoroutineScope lambda that launch expects.
                            fragment.lifecycleScope.launch(block = FavoriteAction(fragment, item))
                        }

                        LIST_DETAIL -> {
                            // When getFirstPathSegment returns null or an empty string,
                            // TextUtils.isEmpty catches both and the path falls back to the
                            // root-directory label.
                            var path = item.mediaIdentifier.key.getFirstPathSegment()
                            if (TextUtils.isEmpty(path)) {
                                path = ResourcesUtils.getString(R.string.root_directory)
                            }
                            val data = Bundle().apply {
                                putParcelable("media", item)
                                path?.let { putString("path", it) }
                            }
                            val activity = fragment.requireActivity()
                            // The details screen is opened as CommonFragmentActivity. The
                            // FileDetailsFragment class goes in the "className" extra, next to the
                            // media and path extras.
                            activity.startActivity(
                                Intent(activity, CommonFragmentActivity::class.java).apply {
                                    putExtras(data)
                                    putExtra("className", FileDetailsFragment::class.java)
                                }
                            )
                        }

                        LIST_UN_SYNC -> {
                            // The unsync confirmation is launched only while the fragment still
                            // has a context.
                            if (fragment.context != null) {
                                fragment.lifecycleScope.launch { UnSyncDiskConfirmAction(fragment, item).run() }
                            }
                        }

                        LIST_DELETE -> {
                            // 删除文件/文件夹
                            TrackAppDeleteEvent(
                                item.spaceType.toSpaceLocation()
                            ).track()
                            // This uses the same page-name mapping as the download branch, so a
                            // change to one should be mirrored in the other.
                            var reportPageName = fragment.getDefaultSpaceType()
                            if (reportPageName == "share") {
                                reportPageName = when (item.spaceType) {
                                    SpaceType.RECEIVED -> "space_received"
                                    else -> "space_shared"
                                }
                            }
                            // Both reports are sent when the entry is tapped, before
                            // showDeleteConfirm runs.
                            BeaconReporter().apply {
                                withPageAction(reportPageName, "click")
                                putParam("type", SMHMediaIdentifier.categorize(item.mediaIdentifier))
                                putParam("position", "bottom_popup")
                                sendEvent("file_delet", 0L)
                            }
                            fragment.showDeleteConfirm(listOf(item.mediaIdentifier))
                        }

                    }
                }
            }
        }

    /**
     * These are the ids for entries built in this class and for the handler's when branches. Each
     * value must be unique, and the numbering skips 11 to 13 and 16.
     */
    private companion object {
        const val LIST_DOWNLOAD = 1L
        const val LIST_RENAME = 2L
        const val LIST_MOVE = 3L
        const val LIST_COPY = 4L
        const val LIST_DETAIL = 5L
        const val LIST_SHARED_AUTH = 6L
        const val LIST_HISTORY = 7L
        const val SHARE_MEDIA = 8L
        const val LIST_FAVORITE = 9L
        const val LIST_DELETE = 10L
        const val LIST_UN_SYNC = 14L
        const val LIST_SAVE_ALBUM = 15L
        const val LIST_APPLY_PERMISSION = 17L
    }
    }
