/*
 * Shows the history versions of one file as a multi-select list and runs per-version actions on
 * them. configureAdapter registers a HistoryAdapter. A row tap goes to previewHistoryItem, and the
 * option button opens an OperateDialog whose menu is built from the version's authority flags. The
 * chosen menu id is then sent to preview, download, restore or delete. Deletion from a single row
 * and from the multi-select bar both go through deleteHistoryVersions, which asks for confirmation
 * first. Every handler reads mViewModel, which createViewModel sets.
 */
package com.tencent.dcloud.block.fileopt.history

import app.dialog.setVisible
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.dcloud.common.widget.preview.DocPreviewActivity
import com.tencent.dcloud.common.widget.view.CosMenuListLayout
import com.tencent.dcloud.common.widget.view.CosToolbar
import app.env.AppEnv
import app.history.HistoryAdapter
import app.history.HistoryMediaViewModel
import app.history.HistoryViewData
import kotlinx.coroutines.launch
import app.base.ListItem
import app.base.SMHMediaIdentifierViewData
import app.base.SelectableItem
import app.base.openPreview
import app.install.ensureStoragePermission
import app.filelist.BaseItemAdapter
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.lag.ServerConfig
import app.service.findBlock
import app.files2.showToastRes
import app.dialog.ConfirmDialog
import app.dialog.OperateDialog
import app.viewmodel.ListViewModel

class HistoryFragment : MultiSelectFragment(R.layout.fragment_list) {

    companion object {
        const val ZERO_INDEX = 0

        /**
         * Takes the fragment explicitly because it lives in the companion. Without canPreview it
         * stops after a toast; a null authority counts as no permission. Otherwise it picks
         * gallery preview or document preview from the view model's file type.
         */
        fun previewHistoryItem(self: HistoryFragment, data: HistoryViewData) {
            if (data.historyMedia.authority?.canPreview != true) {
                self.context?.let { me ->
                    me.showToastRes(R.string.toast_no_preview_permission)
                }
                return
            }

            val fileType = self.mViewModel.fileType
            // Image, video and audio open the paged media preview together with sibling versions;
            // any other type goes to the document preview branch.
            val isMediaType =
                fileType == FileType.image || fileType == FileType.video || fileType == FileType.audio
            if (isMediaType) {
                // Collects every HistoryViewData currently in the adapter and then keeps only the
                // previewable ones. For example, five rows where two lack canPreview give a list
                // of three.
                val allHistoryViewData = mutableListOf<HistoryViewData>()
                self.adapter.contentItems.forEach {
                    if (it is HistoryViewData) {
                        allHistoryViewData.add(it)
                    }
                }
                val fullList = allHistoryViewData.filter {
                    it.historyMedia.authority?.canPreview == true
                }
                // A detached fragment has a null context; the media branch then opens nothing and
                // shows no toast.
                val ctx = self.context
                if (ctx != null) {
                    val clickedViewData = data
                    val position = fullList

                    val clickedIdentifier = self.mViewModel.toMediaIdentifier(clickedViewData.historyMedia)
                    val clickedViewDataModel = SMHMediaIdentifierViewData(clickedIdentifier, self.mViewModel.spaceType)

                    // Each sibling is converted to the same identifier form as the clicked item,
                    // tagged with the view model's space type, so the clicked entry and the list
                    // share one representation.
                    val positionViewData = position.map { item ->
                        val positionIdentifier = self.mViewModel.toMediaIdentifier(item.historyMedia)
                        SMHMediaIdentifierViewData(positionIdentifier, self.mViewModel.spaceType)
                    }

                    clickedViewDataModel.openPreview(
                        ctx,
                        positionViewData,
                        isHistory = true
                    )
                }
            } else {
                // previewByCI is compared with true, so both null and false show the not-supported
                // toast.
                val showCloudPic = self.mViewModel.previewByCI
                if (showCloudPic != true) {
                    self.context?.let { me ->
                        me.showToastRes(R.string.not_support_preview)
                    }
                } else {
                    // Document preview gets only the clicked version, not its siblings, and the
                    // false flag is passed as is.
                    DocPreviewActivity.Launcher.start(
                        self.context,
                        arrayListOf(
                            SMHMediaIdentifierViewData(
                                self.mViewModel.toMediaIdentifier(data.historyMedia),
                                self.mViewModel.spaceType
                            )
                        ),
                        false
                    )
                }
            }
        }
    }

    /**
     * Assigned in createViewModel; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: HistoryMediaViewModel
    override fun configureAdapter(adapter: DiffItemAdapter) {
        val optionClickListener = object : HistoryAdapter.OptionClickListener {
            override fun onOptionClick(holder: ItemViewHolder, data: HistoryViewData) {
                // The header view shows this version's details at the top of the dialog; it is
                // null when the fragment is detached and is then passed to configure as null.
                val popWindowContentView = context?.let { HistoryHeaderView(it) }
                popWindowContentView?.setHistoryData(data)

                val operateDialog = OperateDialog()
                // The menu ids built here must match the when branches below: 11 preview, 1
                // download, 12 set as latest, 10 delete. Items appear in that order, and the list
                // stays empty when context is null.
                operateDialog.configure(
                    data.historyMedia.let {
                        mutableListOf<CosMenuListLayout.CosMenuData>().apply {
                            if (context != null) {
                                if (it.authority?.canPreview == true) {
                                    // serverUrl is filled once from the "server" preference, which
                                    // defaults to empty. An empty server makes target false, so
                                    // preview is offered. A stored server missing from
                                    // publicServerList hides the preview menu item, but a row tap
                                    // still previews.
                                    if (ServerConfig.serverUrl == null) {
                                        ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
                                    }
                                    val server = ServerConfig.serverUrl
                                    // Preview is hidden only on a private (non-public) server
                                    val target = !server.isNullOrEmpty()
                                            && !AppEnv.publicServerList.contains(server)
                                    if (!target) {
                                        add(CosMenuListLayout.CosMenuData(
                                            11L,
                                            ResourcesUtils.getString(R.string.preview),
                                            R.drawable.ic_svg_preview
                                        ))
                                    }
                                }
                                if (it.authority?.canDownload == true) {
                                    add(CosMenuListLayout.CosMenuData(
                                        1L,
                                        ResourcesUtils.getString(R.string.download),
                                        R.drawable.ic_svg_download
                                    ))
                                }
                                // The current latest version is never offered set-to-latest or
                                // delete, because both checks require isLatestVersion to be false.
                                if (!it.isLatestVersion && it.authority?.canModify == true) {
                                    add(CosMenuListLayout.CosMenuData(
                                        12L,
                                        ResourcesUtils.getString(R.string.set_to_latest),
                                        R.drawable.ic_svg_set_newest
                                    ))
                                }
                                if (!it.isLatestVersion && it.authority?.canDelete == true) {
                                    add(CosMenuListLayout.CosMenuData(
                                        10L,
                                        ResourcesUtils.getString(R.string.delete),
                                        R.drawable.ic_svg_delete,
                                        R.color.dialog_right
                                    ))
                                }
                            }
                        }
                    },
                    popWindowContentView,
                    true
                )
                // The when has no else branch, so any result other than the four ids does nothing.
                operateDialog.showForResult(parentFragmentManager, "HistoryDialogFragment") { result ->
                    when (result) {
                        11L -> {
                            previewHistoryItem(this@HistoryFragment, data)
                        }

                        1L -> {
                            // Download is wrapped in a lambda so it runs only when
                            // ensureStoragePermission calls back.
                            val download = { StartDownloadLambda(this@HistoryFragment, data)() }
                            ensureStoragePermission(hostActivity) {
                                download()
                            }
                        }

                        12L -> {
                            // Restoring asks for confirmation first, and the confirm callback
                            // invokes LaunchDeleteHistoryLambda with this version.
                            val notifyDialog = ConfirmDialog()
                            notifyDialog.configure(
                                "提示",
                                "是否将该文档恢复到当前历史版本？",
                                ResourcesUtils.getString(R.string.cancel),
                                "确认恢复",
                                titleVisible = true,
                                contentVisible = true,
                                confirmColor = R.color.brand_main_color
                            )
                            notifyDialog.showWithConfirm(
                                parentFragmentManager,
                                "ConfirmHistoryDialog"
                            ) {
                                LaunchDeleteHistoryLambda(this@HistoryFragment, data)()
                            }
                        }

                        10L -> {
                            // A single-row delete reuses the batch path with one id, which makes
                            // the confirmation use the singular title.
                            deleteHistoryVersions(listOf(data.historyMedia.historyId))
                        }
                    }
                }
            }
        }

        // A row tap previews directly and goes through the same permission and type checks as the
        // preview menu item.
        val listener = object : BaseItemAdapter.ItemClickListener<HistoryViewData> {
            override fun onItemClick(holder: ItemViewHolder, data: HistoryViewData) {
                previewHistoryItem(this@HistoryFragment, data)
            }
        }
        val historyAdapter = HistoryAdapter()
        historyAdapter.optionListener = optionClickListener
        historyAdapter.clickListener = listener
        // The registration binds only HistoryViewData rows to this adapter.
        adapter.register(HistoryViewData::class.java, historyAdapter)
    }

    override fun createViewModel(): ListViewModel {
        // The click handlers and previewHistoryItem read mViewModel, so this must run before any of
        // them fire.
        mViewModel = ViewModelProvider(this)[HistoryMediaViewModel::class.java]
        return mViewModel
    }

    /**
     * 批量删除历史版本
     */
    override fun onActionSelected(actionTitle: String, selectedItems: List<SelectableItem>) {
        // super runs first. The action is then matched by its localized title, which is the same
        // string initView uses as the key, so the two must stay in sync.
        super.onActionSelected(actionTitle, selectedItems)
        if (actionTitle == ResourcesUtils.getString(R.string.delete)) {
            val ids = mutableListOf<Long>()
            // Items that are not history rows are skipped. With no history rows the list is empty,
            // and deleteHistoryVersions would then format the plural title with a count of 0.
            selectedItems.forEach {
                if (it is HistoryViewData) {
                    ids.add(it.historyMedia.historyId)
                }

            }
            deleteHistoryVersions(ids)
        }
    }

    override fun onSelectionChanged(selectedItems: List<SelectableItem>) {
        // Delete is enabled only when the selection is non-empty and holds no latest version. For
        // example, three selected rows with one latest disable it, and two older versions enable
        // it.
        multiSelectActionBar.setItemEnabled(ResourcesUtils.getString(R.string.delete),
            selectedItems.isNotEmpty()
                    && selectedItems.filterIsInstance<HistoryViewData>()
                .none { it.historyMedia.isLatestVersion })
    }

    override fun initView(view: View) {
        super.initView(view)
        // The toolbar's first action enters selection mode, and back closes the host activity.
        cosToolbar.setVisible()
        cosToolbar.setTitleText(R.string.historical_version)
        cosToolbar.setAction1Drawable(R.drawable.multi_select)
        cosToolbar.setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(view: View) {
                hostActivity.finish()
            }

            override fun onAction1Click(view: View) {
                enterSelectMode()
            }
        })
        // linkedMapOf keeps insertion order. The single delete entry is keyed by the localized
        // title that onActionSelected and onSelectionChanged look up.
        multiSelectActionBar.setItemData(linkedMapOf<String, Int>().apply {
            put(ResourcesUtils.getString(R.string.delete), R.drawable.ic_svg_delete)
        })
    }

    /**
     * 删除历史版本
     */
    fun deleteHistoryVersions(ids: List<Long>) {
        // Nothing happens while the fragment is detached from a context.
        context?.let {
            lifecycleScope.launch {
                // One id selects the singular title; any other count formats the plural title with
                // ids.size, for example 3 for three versions.
                val message = if (ids.size == 1) ResourcesUtils.getString(R.string.historical_confirm_delete_title)
                else ResourcesUtils.getString(
                    R.string.historical_confirm_delete_m_title,
                    ids.size
                )
                ConfirmDialog().apply {
                    configure(
                        message,
                        ResourcesUtils.getString(R.string.historical_confirm_delete_content),
                        ResourcesUtils.getString(R.string.cancel),
                        ResourcesUtils.getString(R.string.delete),
                        titleVisible = true,
                        contentVisible = true
                    )
                }.showWithConfirm(parentFragmentManager, "DeleteConfirmDialog") {
                    // The removal runs in a new coroutine in lifecycleScope, so it is cancelled if
                    // the fragment's lifecycle is destroyed first.
                    lifecycleScope.launch {
                        RemoveHistoriesLambda(this@HistoryFragment, ids)()
                    }
                }
            }
        }
    }

    override fun setupEmptyView() {
        var isPersonalOrganization = false
        // With no current organization the flag stays false, and the generic empty text is shown;
        // a personal organization gets the not-allowed text instead.
        findBlock(IBOrganization::class.java).currentOrganization?.let {
            isPersonalOrganization = it.isPersonal()
        }
        emptyView.setVisibilities(true, true, false, false)
        emptyView.setContentResources(
            R.drawable.empty_svg,
            if (isPersonalOrganization) R.string.DirectoryHistoryNotAllowed else R.string.empty_historical_version,
            0, 0
        )
    }
}
