/*
 * Shows one directory of a cloud space as a list and routes every action taken on it. The row
 * adapter, toolbar, upload button and multi-select bar are set up here, and each selected action
 * goes through permission and audit filters before it reaches a dialog, an activity or a
 * view-model call. The upload sheet sends each choice to a picker, a permission request or a
 * dialog, and picked files end in selectUploadDirectory or uploadFiles. mViewModel is assigned in
 * createViewModel2 and btnUpload in initView, and most other members read both. The top-level
 * applyCheck checks approval status for the selected files and may wait for a confirmation event
 * before it starts approval creation.
 */
package com.tencent.qcloud.smh.drive.browse.file

import android.Manifest
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import app.files2.showToastText
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.activity.ResultLauncher
import app.organization.adapter.StructureItemAdapter
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.base.BaseMediaActionViewModel
import app.base.ClickTracker
import app.base.FileType2
import app.base.toSpaceLocation
import app.base.SMHMediaIdentifierViewData
import app.base.SelectableItem
import app.base.StaticViewData
import app.base.TrackAppUploadEvent
import app.base.UploadMode
import app.browse.fragment.CreateDirectoryDialogCallback
import app.browse.fragment.CreateTemplateDialogCallback
import app.browse.fragment.DirectoryInfo
import app.browse.fragment.DirectoryViewModel
import app.browse.fragment.EmptyRetryListener
import app.browse.fragment.FileListToolbarListener
import app.browse.fragment.LocalFilesCallback
import app.browse.fragment.MenuSelectionHandler
import app.browse.fragment.UploadLaunchAction
import app.browse.fragment.UploadLaunchLambda
import app.browse.fragment.UploadPickResultHandler
import app.browse.fragment.UploadResultListener
import app.browse.fragment.UploadStartAction
import app.ui.clicks.ClickDispatcher
import app.collapse.CollapseViewData
import app.collapse.ListTitleViewData
import app.collapse.TeamViewData
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.model.SearchType
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.Team
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.file.TemplateType
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.SharingActivity
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment
import com.tencent.dcloud.common.widget.view.CosMenuListLayout
import com.tencent.dcloud.common.widget.view.FileHeaderView
import com.tencent.qcloud.router.core.Postcard
import com.tencent.qcloud.smh.drive.browse.cooperation.CooperationGroupActivity
import com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorActivity
import app.dialog.OperateDialog
import app.dialog.SortDialogFragment
import app.dialog.filterDeletable
import app.dialog.filterDownloadable
import app.dialog.filterEditable
import app.dialog.filterShareable
import app.dialog.setGone
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.dialog.showCreateDirectoryDialog
import app.dialog.showCreateFileDialog
import app.util.BundleUtils
import app.filelist.DiffItemAdapter
import app.filelist.FileItem
import app.filelist.ItemViewHolder
import app.files2.dpToPxInt
import app.files2.getFileName
import app.files2.joinPath
import scanlogin.ActivityHost
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import app.log.Logger2
import app.share3.SortOptionFactory
import app.share3.SpaceType
import directory.IDirectorySelector
import app.install.ensureStoragePermission
import download2.showWifiConstraintDialog
import app.service.BeaconReporter
import app.service.findBlock
import app.upload.UploadSheetFragment
import app.base.ListItem
import app.media.status.FileOptUtils
import app.browse.fragment.GoApply as ApplyConfirmEvent
import app.service.EventBus
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBApproval
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.Job
import kotlin.coroutines.coroutineContext
import java.util.ArrayList

/**
 * 文件列表 Fragment。
 */
open class FileListFragment : CommonFileListFragment() {

    companion object FACTORY {

        /**
         * Builds a fragment for a personal-style listing: isTeam and isNeedItemTitle are fixed to
         * false, initSetFocus to true, and teamPath is left null.
         */
        fun newInstance(
            spaceId: String?,
            directoryPath: String,
            team: Team?,
            isHome: Boolean,
            spaceType: SpaceType,
            spaceOrgId: String?,
            authority: MediaAuthority?,
            spaceName: String,
        ): FileListFragment {
            val fragment = FileListFragment()
            val bundle = buildArguments(
                isHome = isHome,
                spaceId = spaceId,
                spaceName = spaceName,
                spaceType = spaceType,
                directoryPath = directoryPath,
                team = team,
                isTeam = false,
                isNeedItemTitle = false,
                initSetFocus = true,
                spaceOrgId = spaceOrgId,
                authority = authority,
            )
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Packs every argument that this fragment and createChildFragment read. spaceOrgId and
         * mediaAuthority are written only when non-null, while team and teamPath are written even
         * when null. historyId is always 0.
         */
        fun buildArguments(
            isHome: Boolean,
            spaceId: String?,
            spaceName: String,
            spaceType: SpaceType,
            directoryPath: String = "",
            team: Team? = null,
            isTeam: Boolean = false,
            isNeedItemTitle: Boolean = false,
            initSetFocus: Boolean = true,
            spaceOrgId: String? = null,
            authority: MediaAuthority? = null,
            teamPath: ArrayList<String>? = null,
        ): Bundle {
            return Bundle().apply {
                putString("spaceId", spaceId)
                spaceOrgId?.let { putString("spaceOrgId", it) }
                authority?.let { putParcelable("mediaAuthority", it) }
                putString("directoryPath", directoryPath)
                putLong("historyId", 0L)
                putString("spaceName", spaceName)
                putParcelable("team", team)
                putBoolean("isTeam", isTeam)
                putBoolean("isHome", isHome)
                putBoolean("isNeedItemTitle", isNeedItemTitle)
                // True only at the space root of a company space. For example, directoryPath ""
                // with COMPANY gives true, while "docs" with COMPANY, or "" with PERSONAL, gives
                // false.
                putBoolean("getTeamData", directoryPath.isEmpty() && spaceType == SpaceType.COMPANY)
                BundleUtils.putEnum(this, "spaceType", spaceType)
                putBoolean("initSetFocus", initSetFocus)
                putStringArrayList("teamPath", teamPath)
            }
        }
    }

    /**
     * Read once, when the fragment is constructed. If it is null, initData returns early, and a
     * later change of the current organization does not update this field.
     */
    private val organization: Organization? = findBlock(IBOrganization::class.java).currentOrganization

    /** 上传按钮 */
    lateinit var btnUpload: FloatingActionButton

    /**
     * Set only in createViewModel2. updateEmptyView and onVisibilityChanged check isInitialized
     * because they can run before that call.
     */
    lateinit var mViewModel: DirectoryViewModel

    // ---- 覆写基类方法 ----

    override fun onDataCountChanged(dataCount: Int) {
        // Both branches clear action 1. The sort icon on action 2 appears only when at least one
        // real row exists. This branch shows the empty view; the other branch does not hide it.
        super.onDataCountChanged(dataCount)

        if (hasOnlyPlaceholders()) {
            cosToolbar.setAction1Drawable(0)
            cosToolbar.setAction2Drawable(0)
            emptyView.setVisible()
        } else {
            cosToolbar.setAction1Drawable(0)
            cosToolbar.setAction2Drawable(R.drawable.sort)
        }
    }

    /** 判断列表是否仅包含占位符（无真实子项） */
    private fun hasOnlyPlaceholders(): Boolean {
        // Only media, team and collapse rows count as real content. An empty list, or one holding
        // only title or search rows, returns true.
        val contentItems = adapter.contentItems
        return contentItems.isEmpty() || contentItems.all {
            it !is SMHMediaIdentifierViewData && it !is TeamViewData && it !is CollapseViewData
        }
    }

    /**
     * Built lazily on the first showSortDialog call and then reused, so its options reflect the
     * order in effect when it was first built.
     */
    var sortDialog: SortDialogFragment? = null

    override fun onRegisterType(position: Int, clazz: Class<*>) {
        // Only logs. When the media row type is registered, it also logs how many current items
        // are not media rows.
        Logger2.debug("LastVisible:position=$position clazz=${clazz.name}")
        if (clazz == SMHMediaIdentifierViewData::class.java) {
            val notMediaCount = adapter.items.count { it !is SMHMediaIdentifierViewData }
            Logger2.debug("LastVisible:notMediaSize=$notMediaCount")
        }
    }

    override fun configureAdapter(adapter: DiffItemAdapter) {
        // One FileItem instance binds every media row, so all rows share this fragment's
        // multi-select helper and listeners. List titles use their own adapter.
        val fileItem = FileItem().apply {
            this.multiSelectHelper = this@FileListFragment.multiSelectHelper
            this.clickListener = this@FileListFragment.itemClickListener
            this.actionListener = deleteListener
            this.marker = noopListener
        }
        adapter.register(ListTitleViewData::class.java, StructureItemAdapter(3))
        adapter.register(SMHMediaIdentifierViewData::class.java, fileItem)
    }

    override fun getAuthority(): MediaAuthority? {
        // Returns null when the view model is not ready or when the directory lookup throws, so
        // callers must handle a missing authority.
        return if (mViewModel.isReady()) {
            try {
                mViewModel.getDirectoryRef().directoryMediaContext.authorities
            } catch (_: Exception) {
                null
            }
        } else {
            null
        }
    }

    override fun createPickerIntent(): Intent {
        return DirectorySelectorActivity.buildIntent(
            context,
            mViewModel.getSpaceId2(),
            spaceName = mViewModel.spaceName,
        )
    }

    /**
     * The search row doubles as an entry point. When it is bound while more data remain and the
     * list is not in select mode, it opens file search scoped to the current path and space. The
     * "spaceName" key carries the hint text, and a search exposure event is sent.
     */
    override fun onBindItem(holder: ItemViewHolder, item: StaticViewData) {
        super.onBindItem(holder, item)
        if (item.contentLayoutId == R.layout.common_search_lab && mViewModel.hasMore && !selectMode) {
            context?.let {
                val bundle = Bundle().apply {
                    putString("directoryPath", mViewModel.directoryPath)
                    putString("spaceName", "请输入文件名或关键字")
                    putString("spaceId", mViewModel.getSpaceId2())
                    BundleUtils.putEnum(this, "searchType", SearchType.All)
                    BundleUtils.putEnum(this, "spaceType", mViewModel.spaceType)
                }
                Postcard("/search/filesearch", bundle).navigation(it)

                // 搜索入口曝光
                val reporter1 = BeaconReporter()
                reporter1.withPageAction("space_personal", "exposure")
                reporter1.sendEvent("personal_search", 0L)
            }
        }
    }

    /**
     * The page tag used in analytics reports and passed into DirectoryInfo. Any space type not
     * listed maps to "other".
     */
    override fun getDefaultSpaceType(): String {
        return when (mViewModel.spaceType) {
            SpaceType.PERSONAL -> "space_personal"
            SpaceType.COMPANY -> "space_company"
            SpaceType.SHARED -> "space_shared"
            SpaceType.RECEIVED -> "space_received"
            else -> "other"
        }
    }

    override fun initData() {
        // Everything after super is skipped when there is no organization. Unlike initView, the
        // empty-name case here falls back only to the team name, so the toolbar keeps its earlier
        // title when there is no team.
        super.initData()

        // 组织为空时退出
        organization ?: return

        // 设置传入的工具栏的标题
        val displayName = mViewModel.directoryPath.getFileName()
        if (displayName.isEmpty()) {
            mViewModel.team?.let { cosToolbar.setTitleText(it.name) }
        } else {
            cosToolbar.setTitleText(displayName)
        }

        // The collection lasts as long as lifecycleScope, and each organization update
        // re-evaluates upload permission through updateEmptyView.
        lifecycleScope.launch {
            findBlock(IBOrganization::class.java).organizationInfoFlow.collect {
                updateEmptyView()
            }
        }
        // The list itself is loaded by super.initData (ListFragment.refresh), once.
    }

    override fun initView(view: View) {
        super.initView(view)

        // Both launchers are lateinit and are used by the camera and local-file upload paths, so
        // initView must run before any of those paths.
        cameraLauncher = ResultLauncher(this, ActivityResultContracts.TakePicture())
        openMultipleDocumentsLauncher = ResultLauncher(this, ActivityResultContracts.OpenMultipleDocuments())

        // 设置传入的工具栏的标题
        val displayName = mViewModel.directoryPath.getFileName()
        if (displayName.isEmpty()) {
            if (mViewModel.team != null) {
                mViewModel.team?.let { cosToolbar.setTitleText(it.name) }
            } else {
                cosToolbar.setTitleText(mViewModel.spaceName)
            }
        } else {
            cosToolbar.setTitleText(displayName)
        }
        // Outside the home page the toolbar is shown and its commands go to
        // FileListToolbarListener. On the home page it is left as the base class set it.
        if (!mViewModel.isHome) {
            // 设置工具栏的命令监听器
            cosToolbar.setVisible()
            cosToolbar.setListener(FileListToolbarListener(this))
        }

        // 主页复用宿主 Activity 提供的悬浮按钮
        if (!mViewModel.isHome) {
            // 动态添加上传 FAB
            val rootView = view as ViewGroup
            // Inflated without a parent and then added to the root with bottom-end constraints,
            // 30dp from the bottom and 16dp from the end.
            val fabView = LayoutInflater.from(context).inflate(
                R.layout.common_floating_button_upload, null
            )
            fabView.setOnClickListener(ClickDispatcher(this@FileListFragment, 25))
            val lp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = 30.dpToPxInt
                marginEnd = 16.dpToPxInt
                rightMargin = 16.dpToPxInt
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            rootView.addView(fabView, lp)
            // common_floating_button_upload is the R.id.btnUpload button itself.
            btnUpload = view.findViewById(R.id.btnUpload)
        } else {
            // On the home page the host must be an ActivityHost; this hard cast throws otherwise.
            btnUpload = (activity as ActivityHost).getUploadButton()
        }

        // The labels are the keys that onActionSelected receives and that handleSelectionAction
        // compares against, so the two must use the same strings. The linked map keeps the bar
        // order: share, download, delete, more.
        multiSelectActionBar.setItemData(
            linkedMapOf(
                ResourcesUtils.getString(R.string.sharing) to R.drawable.ic_svg_share,
                ResourcesUtils.getString(R.string.download) to R.drawable.ic_svg_download,
                ResourcesUtils.getString(R.string.delete) to R.drawable.ic_svg_delete,
                ResourcesUtils.getString(R.string.more) to R.drawable.ic_svg_more
            ))

        // Subclasses can turn off the search row by overriding isSearchEnabled. The row is also
        // re-added after select mode ends.
        if (isSearchEnabled()) addItemType(R.layout.common_search_lab)
    }

    /**
     * setMenuVisibility, onBackground and onForeground all funnel into onVisibilityChanged, which
     * refreshes the empty view only on becoming visible.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        onVisibilityChanged(menuVisible)
    }

    override fun onBackground() {
        super.onBackground()
        onVisibilityChanged(false)
    }

    override fun onForeground() {
        super.onForeground()
        onVisibilityChanged(true)
    }

    open fun isSearchEnabled(): Boolean = true

    override fun createViewModel2(): BaseMediaActionViewModel {
        // Scoped to this fragment, and the only place mViewModel is assigned.
        mViewModel = ViewModelProvider(this).get(DirectoryViewModel::class.java)
        return mViewModel
    }

    override fun openDirectory(dir: SMHMediaIdentifierViewData) {
        // Uses the last segment of the tapped item's key as the folder name, which
        // createChildFragment appends to this fragment's own path.
        startNewFragment(createChildFragment(dir.mediaIdentifier.key.getFileName()))
    }

    override fun getTeam(): Team? {
        return mViewModel.team
    }

    fun initListener() {}

    override fun onSetupComplete() {
        // The organization flow runs for the fragment's life. The sort-order observer is restarted
        // each time the fragment resumes and cancelled when it drops below RESUMED.
        observeFlows()

        lifecycleScope.launch {
            // Order changes update the empty view and the sort dialog only while resumed.
            this@FileListFragment.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                SortOrderObserver(this@FileListFragment).observe()
            }
        }
    }

    /** 组织信息变化时，按是否允许分享增删多选栏的分享按钮 */
    private fun observeFlows() {
        lifecycleScope.launch {
            // Null organization info is skipped, so the share button changes only on real updates.
            findBlock(IBOrganization::class.java).organizationInfoFlow.filterNotNull()
                .collect(ShareActionCollector(this@FileListFragment))
        }
    }

    open fun openNewFolder(newFolderName: String) {
        startNewFragment(createChildFragment(newFolderName))
    }

    /**
     * Clones this fragment's arguments, so space, team and flag values carry over unchanged and
     * only directoryPath is replaced by the parent path joined with dirName. If this fragment has
     * no arguments, the child gets none.
     */
    private fun createChildFragment(dirName: String): FileListFragment {
        Logger2.debug("")
        val fragment = FileListFragment()
        arguments?.let { args ->
            val bundle = args.clone() as Bundle
            val parentPath = args.getString("directoryPath")
            bundle.putString("directoryPath", parentPath.orEmpty().joinPath(dirName))
            fragment.arguments = bundle
        }
        return fragment
    }

    override fun onActionSelected(key: String, selectedItems: List<SelectableItem>) {
        // Non-media items are dropped before the check. If the selection holds only non-media
        // items, all() over an empty list is true, so isAllFavorite becomes true.
        val mediaItems = selectedItems.filterIsInstance<SMHMediaIdentifierViewData>()
        val isAllFavorite = selectedItems.isNotEmpty() && mediaItems.all { it.mediaIdentifier.favoriteId != null }
        val identifiers = mediaItems.map { it.mediaIdentifier }
        handleSelectionAction(key, isAllFavorite, mediaItems)
    }

    /**
     * Entering select mode hides the upload button, drops the header rows and rebuilds the list,
     * then collapses the app bar. Leaving it re-adds the search row, shows the button only when
     * the directory allows upload, and expands the app bar.
     */
    override fun notifySelectModeChanged(isSelectMode: Boolean) {
        super.notifySelectModeChanged(isSelectMode)
        if (isSelectMode) {
            btnUpload.setGone()
            val listAdapter = adapter
            // The header count must be captured before clear(), because it gives the removed range
            // starting at position 0.
            val size = listAdapter.headerItems.size
            listAdapter.headerItems.clear()
            val items = listAdapter.buildItemList()
            listAdapter.items = items
            listAdapter.notifyItemRangeRemoved(0, size)
            listAdapter.updateItemKeys(items)
            (activity as? ActivityHost)?.collapseAppBar()
        } else {
            if (isSearchEnabled()) addItemType(R.layout.common_search_lab)
            try {
                // If the directory lookup throws, the upload button keeps whatever visibility it
                // already had.
                val authorities = mViewModel.getDirectoryRef().directoryMediaContext.authorities
                btnUpload.setVisibleIf(authorities != null && authorities.canUpload)
            } catch (e: Exception) {
            }
            (activity as? ActivityHost)?.expandAppBar()
        }
    }

    override fun onSelectionChanged(selectedItems: List<SelectableItem>) {
        // An empty selection always shows the plain collect state. Otherwise "cancel collection"
        // is shown only when every media item has a favoriteId.
        val isAllFavorite = if (selectedItems.isNotEmpty()) {
            val mediaItems = selectedItems.filterIsInstance<SMHMediaIdentifierViewData>()
            mediaItems.all { it.mediaIdentifier.favoriteId != null }
        } else {
            false
        }
        val collectKey = ResourcesUtils.getString(R.string.collect)
        // The safe calls leave the bar unchanged when no view is registered under the collect
        // label; initView does not set one.
        val group = multiSelectActionBar.itemViews[collectKey]
        val icon = group?.getChildAt(0) as? ImageView
        val label = group?.getChildAt(1) as? TextView
        if (isAllFavorite) {
            icon?.imageTintList = null
            icon?.setImageResource(R.drawable.ic_svg_favorite)
            label?.setText(R.string.cancel_collection)
        } else {
            icon?.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.ps_color_black_60))
            icon?.setImageResource(R.drawable.ic_svg_unfavoirte)
            label?.setText(R.string.collect)
        }
    }

    /**
     * Picks the branch by comparing actionName with localized strings. Share, move, copy and
     * delete first drop the items they cannot act on, report what was dropped through
     * showFilteredToast, and show a no-items toast when nothing remains.
     */
    fun handleSelectionAction(actionName: String, isAllFavorite: Boolean, selectedItems: List<SMHMediaIdentifierViewData>) {
        if (actionName == ResourcesUtils.getString(R.string.widget_apply_permission)) {
            // Only items marked canApply are sent on. The approval check runs in lifecycleScope,
            // so it is cancelled if the fragment is destroyed.
            val canApplyList = selectedItems.filter { it.mediaIdentifier.canApply }
            if (canApplyList.isEmpty()) {
                activity.showToastText("没有可申请权限的文件")
                return
            }
            lifecycleScope.launch {
                applyCheck(canApplyList)
            }
            return
        }
        if (actionName == ResourcesUtils.getString(R.string.sharing)) {
            // Receives the cacheKey of the selected item whose key equals the first entry of
            // selectedKeys, and is passed on to SharingActivity.
            var selectedInTeamList: String? = null
            // 第 1 层过滤：病毒文件
            val afterVirusFilter = selectedItems.filter { item ->
                if (selectedKeys.isNotEmpty()) {
                    if (item.key == selectedKeys.first()) {
                        selectedInTeamList = item.cacheKey
                    }
                }
                // Drops an item only when its virus audit status is exactly 3. A null status or
                // any other value passes.
                item.mediaIdentifier.virusAuditStatus == null || item.mediaIdentifier.virusAuditStatus != 3
            }
            // Each stage counts only what it removed itself. For example, with 4 items of which 1
            // has virus status 3 and the rest pass, the counts are 1, 0 and 0: only the virus
            // toast is shown, and 3 items go to sharing as a batch_share with batch_num 3.
            val virusFilteredCount = selectedItems.size - afterVirusFilter.size
            // 第 2 层过滤：敏感词文件
            val afterWordFilter = afterVirusFilter.filter { item ->
                item.mediaIdentifier.sensitiveWordAuditStatus == null || item.mediaIdentifier.sensitiveWordAuditStatus != 2
            }
            val wordFilteredCount = afterVirusFilter.size - afterWordFilter.size
            // 第 3 层过滤：不可分享文件
            val convertedItems = afterWordFilter.filterShareable()
            val shareableFilteredCount = afterWordFilter.size - convertedItems.size
            showFilteredToast(
                isOnlyfilterVirusAudit = virusFilteredCount > 0,
                isOnlyfilterWorldAudit = wordFilteredCount > 0,
                isfilterChangeShare = shareableFilteredCount > 0
            )
            if (convertedItems.isNotEmpty()) {
                val reporter = BeaconReporter()
                // single_share only when exactly one item survives the filters.
                reporter.putParam("share_mode", if (convertedItems.size == 1) "single_share" else "batch_share")
                reporter.putParam("batch_num", convertedItems.size.toString())
                reporter.sendEvent("share", 0L)
                SharingActivity.launch(
                    activity,
                    convertedItems.map { it.mediaIdentifier.toSMHMediaInfo() },
                    selectedInTeamList
                )
            } else {
                activity.showToastText("文件过滤后，暂无可操作文件")
            }
        } else if (actionName == ResourcesUtils.getString(R.string.collect)) {
            lifecycleScope.launch {
                // The flag is the inverse of isAllFavorite, so it flips with the current state,
                // while cancel_collection always passes false.
                mViewModel.removeFavorites(selectedItems.map { it.mediaIdentifier }, !isAllFavorite)
            }
        } else if (actionName == ResourcesUtils.getString(R.string.cancel_collection)) {
            lifecycleScope.launch {
                mViewModel.removeFavorites(selectedItems.map { it.mediaIdentifier }, false)
            }
        } else if (actionName == ResourcesUtils.getString(R.string.download)) {
            // The download is deferred into a lambda so that it starts only after
            // ensureStoragePermission calls back.
            val startDownload = {
                lifecycleScope.launch {
                    BatchDownloadCoroutine(selectedItems, this@FileListFragment).run()
                }
            }
            ensureStoragePermission(activity) { startDownload() }
        } else if (actionName == ResourcesUtils.getString(R.string.more)) {
            // Builds the "more" sheet. The delete entry alone gets a separate color, and
            // MenuSelectionHandler receives the same list along with this fragment, the favorite
            // flag and the selection.
            val menuDataList = ArrayList<CosMenuListLayout.MenuData>()

            menuDataList += CosMenuListLayout.CosMenuData(8L, ResourcesUtils.getString(R.string.sharing), R.drawable.ic_svg_share)
            menuDataList += CosMenuListLayout.CosMenuData(1L, ResourcesUtils.getString(R.string.download), R.drawable.ic_svg_download)
            menuDataList += CosMenuListLayout.CosMenuData(3L, ResourcesUtils.getString(R.string.move), R.drawable.ic_svg_move)
            menuDataList += CosMenuListLayout.CosMenuData(4L, ResourcesUtils.getString(R.string.copy), R.drawable.ic_svg_copy)
            menuDataList += CosMenuListLayout.CosMenuData(17L, ResourcesUtils.getString(R.string.widget_apply_permission), R.drawable.widget_ic_svg_apply)
            menuDataList += CosMenuListLayout.CosMenuData(10L, ResourcesUtils.getString(R.string.delete), R.drawable.ic_svg_delete, R.color.dialog_right)

            // 头部：单选显示文件信息，多选显示选中数量
            val headerView = context?.let { FileHeaderView(it) }
            // Requires a non-empty selection, because first() throws on an empty list. With
            // several items, the header switches to the item matching the first selected key,
            // which may be null, then shows the count and hides the subtitle.
            headerView?.setFileData(selectedItems.first())
            if (selectedItems.size > 1) {
                headerView?.setFileData(selectedItems.firstOrNull { selectedKeys.isNotEmpty() && it.key == selectedKeys.first() })
                val selectedCount = selectedItems.size
                headerView?.findViewById<TextView>(R.id.tvFileHeaderName)?.text = "已选中${selectedCount}项文件"
                headerView?.findViewById<TextView>(R.id.tvFileHeaderSub)?.setVisibleIf(false)
            }

            val moreDialog = OperateDialog().apply {
                this.configure(menuDataList, headerView, true)
            }
            moreDialog.showForResult(parentFragmentManager, "OperateDialogFragment", MenuSelectionHandler(menuDataList, this, isAllFavorite, selectedItems))
            return
        } else if (actionName == ResourcesUtils.getString(R.string.move)) {
            // 过滤可编辑文件
            val filtered = selectedItems.filterEditable()
            val filtedItemCount = selectedItems.size - filtered.size
            showFilteredToast(isfilterChangeShare = filtedItemCount > 0)
            if (filtered.isNotEmpty()) {
                launchFolderPicker(filtered.map { it.mediaIdentifier }, IDirectorySelector.DirectorySelectorMode.MOVE)
            } else {
                activity.showToastText("文件过滤后，暂无可操作文件")
            }
        } else if (actionName == ResourcesUtils.getString(R.string.copy)) {
            // 过滤可下载文件
            val filtered = selectedItems.filterDownloadable()
            val filtedItemCount = selectedItems.size - filtered.size
            showFilteredToast(isfilterChangeShare = filtedItemCount > 0)
            if (filtered.isNotEmpty()) {
                launchFolderPicker(filtered.map { it.mediaIdentifier }, IDirectorySelector.DirectorySelectorMode.COPY)
            } else {
                activity.showToastText("文件过滤后，暂无可操作文件")
            }

        } else if (actionName == ResourcesUtils.getString(R.string.delete)) {
            // 过滤可删除文件
            val filtered = selectedItems.filterDeletable()
            val filtedItemCount = selectedItems.size - filtered.size
            showFilteredToast(isfilterChangeShare = filtedItemCount > 0)
            if (filtered.isNotEmpty()) {
                showDeleteConfirm(filtered.map { it.mediaIdentifier })
            } else {
                activity.showToastText("文件过滤后，暂无可操作文件")
            }
        }
    }

    /**
     * Chooses a message only for the exact flag combinations tested here, and shows nothing when
     * every flag is false. Calls in this file never set the folder flag. For example, a move that
     * drops 2 of 5 items sets only the share flag and shows the "no permission" message.
     */
    fun showFilteredToast(
        isJustFolderFalg: Boolean = false,
        isOnlyfilterVirusAudit: Boolean = false,
        isOnlyfilterWorldAudit: Boolean = false,
        isfilterChangeShare: Boolean = false,
    ) {
        val folder = isJustFolderFalg
        val virus = isOnlyfilterVirusAudit
        val word = isOnlyfilterWorldAudit
        val share = isfilterChangeShare
        if (folder && !virus && !share && !word) {
            activity.showToastText("已过滤文件夹")
        } else if (!folder && virus && !share && !word) {
            activity.showToastText("已过滤病毒文件")
        } else if (!folder && !virus && !share && word) {
            activity.showToastText("已过滤敏感文件")
        } else if (!folder && !virus && share && !word) {
            activity.showToastText("已过滤无权限文件")
        } else if (folder && virus && share && word) {
            activity.showToastText("已过滤文件夹，病毒、敏感及无权限文件")
        } else if (folder && virus && share && !word) {
            activity.showToastText("已过滤文件夹，病毒文件及无权限文件")
        } else if (folder && virus && !share && !word) {
            activity.showToastText("已过滤文件夹及病毒文件")
        } else if (folder && !virus && share && !word) {
            activity.showToastText("已过滤文件夹及无权限文件")
        } else if (!folder && virus && share && !word) {
            activity.showToastText("已过滤病毒文件及无权限文件")
        } else if (!folder && virus && !share && word) {
            activity.showToastText("已过滤病毒文件及敏感文件")
        } else if (folder && !virus && !share && word) {
            activity.showToastText("已过滤文件夹及敏感文件")
        } else if (!folder && !virus && share && word) {
            activity.showToastText("已过滤无权限文件及敏感文件")
        }
    }

    /** 根据当前目录的上传权限刷新空状态与上传按钮 */
    fun updateEmptyView() {
        // Does nothing until the view model is ready. A directory lookup that throws counts as no
        // upload permission. The empty view's action text and listener are set only when upload is
        // allowed, and the upload button also stays hidden in select mode.
        if (::mViewModel.isInitialized && mViewModel.isReady()) {
            val canUpload = try {
                if (mViewModel.isReady()) {
                    val authorities = mViewModel.getDirectoryRef().directoryMediaContext.authorities
                    authorities != null && authorities.canUpload
                } else {
                    false
                }
            } catch (e: Exception) {
                false
            }
            emptyView.setContentResources(
                R.drawable.empty_svg,
                R.string.the_current_list_is_empty,
                0,
                if (canUpload) R.string.upload_file else 0
            )
            emptyView.setVisibilities(true, true, false, canUpload)
            if (canUpload) {
                emptyView.setOnActionClickListener(EmptyRetryListener(this))
            }
            btnUpload.setVisibleIf(canUpload && !selectMode)
        }
    }

    open fun onVisibilityChanged(visible: Boolean) {
        // Open for subclasses. Only becoming visible refreshes the empty view; becoming hidden
        // changes nothing.
        if (::mViewModel.isInitialized && mViewModel.isReady()) {
            Logger2.debug("")
        }
        if (visible) {
            updateEmptyView()
        }
    }

    // ========== 工具栏操作 ==========

    fun showSortDialog() {
        // When the first build fails because the directory lookup throws, sortDialog stays null
        // and nothing is shown. A later call retries the build.
        if (null == sortDialog) {
            try {
                val mdc = mViewModel.getDirectoryRef().directoryMediaContext
                val orderBy = SortOptionFactory.buildSortOptions(
                    context, mdc.orderType, mdc.orderDirection)
                val d = SortDialogFragment()
                val bundle = Bundle()
                bundle.putParcelableArrayList("sortdata", ArrayList(orderBy))
                d.arguments = bundle
                sortDialog = d
            } catch (e: Exception) {
            }
        }
        sortDialog?.show(parentFragmentManager) { id, isDESC ->
            val type = OrderType.valueOf(id)
            val direction = if (isDESC) OrderDirection.DESC else OrderDirection.ASC
            lifecycleScope.launch {
                mViewModel.changeOrder(type, direction)
            }
        }
    }

    lateinit var cameraLauncher: ResultLauncher<Uri, Boolean>
    lateinit var openMultipleDocumentsLauncher: ResultLauncher<Array<String>, List<Uri>>
    /**
     * Cleared every time the upload sheet opens.
     */
    var pendingUploadTag: String? = null

    /** 显示上传底弹窗 → 用户选择 → 路由到对应通道 */
    fun showUploadDialog() {
        pendingUploadTag = null
        UploadSheetFragment().showForResult(
            parentFragmentManager,
            "UploadDialogFragment"
        ) { id ->
            when (id) {
                // Ids 8, 9 and 10 open the Word, Excel and PowerPoint templates. Ids 5, 6 and 7
                // and the fallback each send an "upload" event tagged with the page type and a
                // method.
                1L -> CooperationGroupActivity.launch(activity, mViewModel.spaceName, mViewModel.getSpaceId2(), mViewModel.directoryPath) { }
                2L -> Postcard("/biz_common_impl/sharing_create").navigation()
                8L -> showCreateTemplateDialog(TemplateType.WORD)
                9L -> showCreateTemplateDialog(TemplateType.EXCEL)
                10L -> showCreateTemplateDialog(TemplateType.POWERPOINT)
                7L -> {
                    // 新建文件夹
                    ClickTracker().track()
                    showNewFolderDialog()
                    val reporter = BeaconReporter()
                    reporter.withPageAction(getDefaultSpaceType(), "click")
                    reporter.putParam("method", "new_folder")
                    reporter.sendEvent("upload", 0L)
                }
                6L -> {
                    // 拍照
                    val reporter = BeaconReporter()
                    reporter.withPageAction(getDefaultSpaceType(), "click")
                    reporter.putParam("method", "take_photo")
                    reporter.sendEvent("upload", 0L)
                    // The camera is launched only through CameraPermissionCallback, after the
                    // CAMERA permission request returns.
                    activity.requestPermissionsInternal(
                        arrayOf(Manifest.permission.CAMERA),
                        callback = CameraPermissionCallback(this)
                    )
                }
                5L -> {
                    // 本地文件
                    val reporter = BeaconReporter()
                    reporter.withPageAction(getDefaultSpaceType(), "click")
                    reporter.putParam("method", "local_files")
                    reporter.sendEvent("upload", 0L)
                    launchLocalFilePicker()
                }
                else -> {
                    // 本机图片/视频
                    val method = if (id == 3L) "local_photo" else "local_video"
                    val reporter = BeaconReporter()
                    reporter.withPageAction(getDefaultSpaceType(), "click")
                    reporter.putParam("method", method)
                    reporter.sendEvent("upload", 0L)
                    activity.requestPermissionsInternal(
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        callback = StorageTypeCallback(id, this)
                    )
                }
            }
        }
    }

    fun showNewFolderDialog() {
        // Does nothing when the fragment is detached and has no context. The same holds for the
        // template dialog.
        context?.let {
            it.showCreateDirectoryDialog(parentFragmentManager, CreateDirectoryDialogCallback(this))
        }
    }

    fun showCreateTemplateDialog(type: TemplateType) {
        context?.let {
            it.showCreateFileDialog(
                parentFragmentManager,
                "CreateDirectoryFragment",
                type.desc,
                ".${type.suffix}",
                CreateTemplateDialogCallback(this, type)
            )
        }
    }

    fun startSelectUpload(isVideo: Boolean) {
        // The first value is 2 for video and 1 otherwise. The rest locates the current directory,
        // with the page tag for reporting.
        val info = DirectoryInfo(
            if (isVideo) 2 else 1,
            mViewModel.getSpaceId2(),
            mViewModel.directoryPath,
            mViewModel.spaceName,
            mViewModel.team,
            mViewModel.teamPath,
            getDefaultSpaceType()
        )
        val intent = Intent(activity, SelectUploadActivity::class.java)
        intent.putExtra("DirectoryInfo", info)
        activity.activityLauncher.launch(intent, UploadResultListener(this, isVideo))
    }

    suspend fun uploadFiles(uris: List<Uri>, spaceId: String, directoryPath: String, method: String, type: String) {
        // Set only for local_files and left null for every other method. The same Ref is given to
        // all three Wi-Fi dialog actions, so each sees that one value.
        val spaceTag = Ref.ObjectRef<String>()
        if (method == "local_files") {
            spaceTag.element = getDefaultSpaceType()
        }
        activity
        showWifiConstraintDialog(
            parentFragmentManager,
            onNextAction = UploadLaunchLambda(this, uris, spaceId, directoryPath, spaceTag),
            onForced = UploadLaunchAction(this, uris, spaceId, directoryPath, spaceTag),
            onUnforced = UploadStartAction(this, uris, spaceId, directoryPath, spaceTag)
        )
        // local_files is not reported here because showUploadDialog already reported it when that
        // option was chosen.
        if (method != "local_files") {
            val reporter = BeaconReporter()
            reporter.withPageAction(getDefaultSpaceType(), "click")
            reporter.putParam("method", method)
            reporter.putParam("type", type)
            reporter.sendEvent("upload", 0L)
        }
    }

    fun launchLocalFilePicker() {
        // Accepts any MIME type and allows several documents. The picked URIs go to
        // LocalFilesCallback.
        openMultipleDocumentsLauncher.launch(arrayOf("*/*"), LocalFilesCallback(this))
    }

    fun selectUploadDirectory(uris: List<Uri>, fileType: FileType2, method: String, type: String) {
        // Reports a single upload for one URI and a batch upload otherwise, tagged with the space
        // location and file type.
        TrackAppUploadEvent(
            mViewModel.spaceType.toSpaceLocation(),
            if (uris.size == 1) UploadMode.SINGLE_UPLOAD else UploadMode.BATCH_UPLOAD,
            fileType
        ).track()
        val directoryPath = mViewModel.directoryPath
        // The selector opens at the current path, or at the root (null) when the path is empty,
        // and runs in UPLOAD mode. Its result goes to UploadPickResultHandler together with the
        // pending URIs.
        val intent = DirectorySelectorActivity.buildIntent(
            context,
            mViewModel.getSpaceId2(),
            if (directoryPath.isEmpty()) null else directoryPath,
            "",
            mViewModel.team,
            mViewModel.spaceName
        )
        BundleUtils.putEnumExtra(intent, "extra_type_key", IDirectorySelector.DirectorySelectorMode.UPLOAD)
        activity.activityLauncher.launch(intent, UploadPickResultHandler(this, method, uris, type))
    }
}

/**
 * A top-level field, so it is shared by every FileListFragment instance. It holds the coroutine
 * currently waiting for an apply confirmation.
 */
private var applyConfirmJob: Job? = null

private suspend fun FileListFragment.applyCheck(selectedFiles: List<SMHMediaIdentifierViewData>) {
    // Uses the space of the first file for the whole batch.
    val check =
        findBlock(IBApproval::class.java).checkFileApprovalInfo(
            selectedFiles.first().mediaIdentifier.spaceId,
            selectedFiles.map { it.mediaIdentifier.key }
        )
    val hasApplyItemList = check.filter { it.hasApplied }

    // 文件数量是否超出最大可申请数
    if (check.size - hasApplyItemList.size > 50) {
        activity.showToastText("一次最多只能申请 50 个文件")
        return
    }

    // 1. 当前文件列表中都没有在申请审批中的任务，直接跳转创建审批任务页面
    if (hasApplyItemList.isEmpty()) {
        CommonFileListFragment.startApprovalCreate(
            check,
            selectedFiles,
            arguments,
            activity
        )
    } else if (hasApplyItemList.size == check.size) {
        // 2. 所有的文件都在申请中
        activity.showToastText("所有的文件都在申请中")
    } else {
        // 3. 显示申请中还有申请完成的文件
        val bundle = Bundle()
        val data = ArrayList(check)
        bundle.putParcelableArrayList("data", data)
        val files = ArrayList(selectedFiles)
        bundle.putParcelableArrayList("files", files)
        FileOptUtils.startFragmentActivity(
            activity,
            "com.tencent.qcloud.smh.drive.browse.approval.CheckHasApplyFragment",
            bundle
        )
        // Consumed events are skipped and each handled one is marked consumed, so one confirmation
        // starts creation only once. This call suspends until the next confirmation, and a later
        // call cancels an earlier one still waiting.
        applyConfirmJob?.cancel()
        // The Job of the lifecycleScope coroutine that runs this check, so destroying the fragment
        // also cancels the wait.
        applyConfirmJob = coroutineContext[Job]
        val event = EventBus.observe<ApplyConfirmEvent>().filter {
            !it.consumed
        }.first()
        event.consumed = true
        CommonFileListFragment.startApprovalCreate(
            check,
            files,
            arguments,
            activity
        )
    }
}
