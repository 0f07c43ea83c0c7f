/*
 * Base fragment for a file list: it sends item taps either to the subclass's directory navigation
 * or to a media preview, and offers delete, copy, move and rename actions that end in calls on the
 * shared BaseMediaActionViewModel. Subclasses supply that view model through createViewModel2,
 * along with directory opening and the folder-picker intent. Preview and the item-action listener
 * refresh an item's audit status in lifecycleScope, then write the virus and sensitive-word values
 * back into the identifier before redrawing the row. Copy and move round-trip through a picker
 * activity whose result PathPickerResultListener applies, and the companion builds the arguments
 * for an approval screen from the first selected item's space.
 */
package com.tencent.dcloud.common.widget.arch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.user.model.CheckDirectoryApplyItem
import com.tencent.cloud.smh.user.model.DirectoryDetailRequest
import com.tencent.cloud.smh.user.model.DirectoryInfoItem
import com.tencent.cloud.smh.user.model.SMHMediaInfo
import com.tencent.cloud.smh.user.model.Team
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import app.base.BaseMediaActionViewModel
import app.base.ListItem
import app.base.SMHMediaIdentifierViewData
import app.base.openPreview
import app.dialog.InputDialog
import app.dialog.ConfirmDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.activity.FileOpViewModel
import app.activity.FileMenuBuilder
import app.activity.ResultLauncher
import app.filelist.BaseItemAdapter
import app.filelist.FileItem
import app.filelist.ItemViewHolder
import app.share3.SpaceType
import app.media.status.AuditStatus
import app.media.status.fetchDirectoryAuditStatus
import app.media.status.putTransactionValue
import app.media.status.startFragmentActivity
import directory.IDirectorySelector
import app.service.BlockRegistry
import app.service.findBlock
import app.viewmodel.ListViewModel
import app.collection.CollectionManager
import app.files2.getFileName
import app.files2.showToastRes
import app.files2.splitNameAndExtension
import app.util.BundleUtils

abstract class CommonFileListFragment : MultiSelectFragment(R.layout.fragment_list) {

    /**
     * Holds the same instance the list uses; every delete, copy, move and rename call goes through
     * it.
     */
    lateinit var mCommonFileListViewModel: BaseMediaActionViewModel

    /**
     * Supplies the concrete view model, which createViewModel stores before handing it to the
     * list.
     */
    abstract fun createViewModel2(): BaseMediaActionViewModel

    /**
     * The list's view model is the file-action model, so ListFragment and the file actions share
     * one instance. Side effect: this is the only place mCommonFileListViewModel is assigned, so
     * delete, copy, move and rename throw UninitializedPropertyAccessException if they run before
     * the list view model is created.
     */
    override fun createViewModel(): ListViewModel = createViewModel2().also { mCommonFileListViewModel = it }

    /**
     * Passed to openPreview as the space type; subclasses may override it.
     */
    open fun getDefaultSpaceType(): String = "space_personal"

    open fun getTeam(): Team? = null

    /**
     * A Marker with no overridden members, for places that need a FileItem.Marker but no
     * behaviour.
     */
    val noopListener: FileItem.Marker = object : FileItem.Marker {}

    val itemClickListener: BaseItemAdapter.ItemClickListener<ListItem> =
        BaseItemAdapter.ItemClickListener { _, listItem ->
            val item = listItem as SMHMediaIdentifierViewData
            // Taps on items whose identifier is not visible do nothing.
            if (item.mediaIdentifier.visible) {
                // Directories go to the subclass's openDirectory; every other type, including a
                // null type, goes to previewItem.
                if (item.mediaIdentifier.type == MediaType.dir) {
                    openDirectory(item)
                } else {
                    previewItem(item)
                }
            }
        }

    val deleteListener = object : FileItem.ItemActionListener {
        // On an item action, fetches that item's audit status in lifecycleScope and applies it
        // through applyAuditStatus.
        override fun onItemAction(
            holder: ItemViewHolder,
            item: SMHMediaIdentifierViewData
        ) {
            lifecycleScope.launch {
                val status = fetchDirectoryAuditStatus(
                    item.mediaIdentifier.spaceId,
                    item.mediaIdentifier.key,
                    item.mediaIdentifier.type,
                    item.mediaIdentifier.spaceOrgId?.toLongOrNull()
                )
                applyAuditStatus(item, status)
            }
        }
    }

    /**
     * Built during construction with all three flags false, then cast to FileMenuBuilder, the type
     * createMultiSelectHelper returns.
     */
    val multiSelectHelper = createMultiSelectHelper() as FileMenuBuilder

    fun createMultiSelectHelper(
        canShare: Boolean = false,
        canSetAuth: Boolean = false,
        canViewPerm: Boolean = false
    ): FileItem.ItemClickListener = FileMenuBuilder(this, canShare, canSetAuth, canViewPerm)

    /**
     * Overwrites both audit fields on the shared identifier in place and redraws only that item's
     * row.
     */
    fun applyAuditStatus(item: SMHMediaIdentifierViewData, status: AuditStatus) {
        item.mediaIdentifier.virusAuditStatus = status.virusStatus
        item.mediaIdentifier.sensitiveWordAuditStatus = status.sensitiveStatus
        adapter.notifyItemUpdated(item)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Enables the multi-select cap and sets the message shown when the cap is reached.
        limitEnabled = true
        limitMessage = ResourcesUtils.getString(R.string.multi_select_limit)
    }

    abstract fun openDirectory(item: SMHMediaIdentifierViewData)

    /**
     * Builds the list passed to the preview from the adapter's current items. Audio taps get only
     * previewable audio. Image or video taps get previewable images and videos mixed together. Any
     * other file type gets an empty list. A null authority counts as not previewable.
     */
    open fun previewItem(item: SMHMediaIdentifierViewData) {
        var items: List<SMHMediaIdentifierViewData> = ArrayList()
        if (FileType.audio == item.mediaIdentifier.fileType) {
            // 音频只与可预览的音频一起预览
            items = adapter.contentItems.filterIsInstance<SMHMediaIdentifierViewData>().filter { it.mediaIdentifier.authority?.canPreview == true && it.mediaIdentifier.fileType == FileType.audio }
        } else if (FileType.video == item.mediaIdentifier.fileType || FileType.image == item.mediaIdentifier.fileType) {
            items = adapter.contentItems.filterIsInstance<SMHMediaIdentifierViewData>().filter { it.mediaIdentifier.authority?.canPreview == true && (it.mediaIdentifier.fileType == FileType.image || it.mediaIdentifier.fileType == FileType.video) }
        }
        // The audit refresh below is launched right after openPreview returns.
        item.openPreview(requireActivity(), items, getDefaultSpaceType())
        // 预览后刷新该条目的审核状态
        lifecycleScope.launch {
            val ret = fetchDirectoryAuditStatus(
                item.mediaIdentifier.spaceId,
                item.mediaIdentifier.key,
                item.mediaIdentifier.type,
                item.mediaIdentifier.spaceOrgId?.toLongOrNull()
            )
            // 这里只刷新审核状态
            item.mediaIdentifier.virusAuditStatus = ret.virusStatus
            item.mediaIdentifier.sensitiveWordAuditStatus = ret.sensitiveStatus
            adapter.notifyItemUpdated(item)
        }
    }

    /**
     * Gives Gson the generic List<SMHMediaInfo> type so the element type is kept when serializing.
     */
    private class MediaInfoListType : TypeToken<List<SMHMediaInfo>>()

    /**
     * Returns early when detached. Items with virus status 3 or sensitive-word status 2 are
     * counted as audit errors, and that count picks the dialog text.
     */
    fun showDeleteConfirm(medias: List<SMHMediaIdentifier>) {
        if (context == null) {
            return
        }
        var auditError = 0

        // 统计病毒或敏感词审核异常的文件数量
        medias.forEach { item ->
            if (item.virusAuditStatus == 3 ||
                item.sensitiveWordAuditStatus == 2)
            {
                auditError++
            }
        }
        val currentOrganization = findBlock(IBOrganization::class.java).currentOrganization
        val title = ResourcesUtils.getString(R.string.confirm_delete_title_preview)
        /**
         * With an empty list, auditError 0 equals size 0, so the all-suspicious text is chosen.
         * For 5 items with 2 flagged, the middle branch shows 2 and 3. With none flagged, the
         * organization kind picks the text, and the personal one is used when there is no
         * organization or no known kind.
         */
        val body = if (auditError == medias.size) {
            ResourcesUtils.getString(R.string.confirm_delete_content_v)
        } else if (auditError > 0) {
            "删除文件中包括${auditError}个可疑文件，${medias.size - auditError }" + "个普通文件，删除完成后可疑文件将彻底删除，普通文件可在误删恢复中查看"
        } else {
            if (currentOrganization?.isPersonal() == true) {
                ResourcesUtils.getString(R.string.confirm_delete_content_p)
            } else if (currentOrganization?.isTeam() == true) {
                ResourcesUtils.getString(R.string.confirm_delete_content_g)
            } else if (currentOrganization?.isEnterprise() == true) {
                ResourcesUtils.getString(R.string.confirm_delete_content_e)
            } else {
                ResourcesUtils.getString(R.string.confirm_delete_content_p)
            }
        }
        /**
         * Shown after 100 ms inside lifecycleScope, so the dialog is never shown if the lifecycle
         * ends during the delay.
         */
        lifecycleScope.launch {
            // 延迟展示
            delay(100)
            val dialog = ConfirmDialog ()
            dialog.configure(
                title,
                body,
                ResourcesUtils.getString(R.string.cancel),
                ResourcesUtils.getString(R.string.delete),
                titleVisible = true,
                contentVisible = true
            )
            // Deletion runs only on confirm, in a new coroutine, on the list captured when this
            // method was called.
            dialog.showWithConfirm(getParentFragmentManager(), "DeleteConfirmDialog") {
                // 执行删除
                lifecycleScope.launch {
                    mCommonFileListViewModel.deleteMedias(medias)
                }
            }
        }
    }

    /**
     * Returns early when detached. The selected items travel as JSON in a transaction value under
     * extra_mediainfos_key, not in the intent, which carries only the mode and a count tip.
     */
    fun launchFolderPicker(medias: List<SMHMediaIdentifier>, type: IDirectorySelector.DirectorySelectorMode) {
        if (context == null) {
            return
        }
        val intent = createPickerIntent()
        BundleUtils.putEnumExtra(intent, "extra_type_key", type)
        intent.putExtra("extra_tip_key", ResourcesUtils.getString(R.string.selected_items, medias.size))
        BlockRegistry.getInstance().context.putTransactionValue("extra_mediainfos_key", Gson().toJson(ArrayList(medias.map { it.toSMHMediaInfo() }), MediaInfoListType().type))
        (requireActivity() as BaseActivity).activityLauncher.launch(intent, PathPickerResultListener(type,this, medias))
    }

    /**
     * Subclasses return the intent for the folder picker that launchFolderPicker starts.
     */
    abstract fun createPickerIntent(): Intent

    /**
     * Keeps the fragment and the selection so the result can be applied after the picker returns.
     * Nothing happens unless the result is RESULT_OK with a non-null selected path. MOVE goes
     * through the overridable moveMedias, COPY goes straight to the view model, and other modes
     * are ignored.
     */
    class PathPickerResultListener(private val type: IDirectorySelector.DirectorySelectorMode, private val fragment: CommonFileListFragment, private val medias: List<SMHMediaIdentifier>) : ResultLauncher.ResultCallback<ActivityResult> {
        override fun onActivityResult(result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.getStringExtra("extra_selected_path_key")?.let { targetKey ->
                    if (type == IDirectorySelector.DirectorySelectorMode.MOVE) {
                        fragment.moveMedias(medias, targetKey)
                    } else if (type == IDirectorySelector.DirectorySelectorMode.COPY) {
                        fragment.lifecycleScope.launch {
                            fragment.mCommonFileListViewModel.copyItems(medias, targetKey)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    open fun getAuthority(): MediaAuthority? {
        return null
    }

    /**
     * Open so subclasses can change how moves run; the third argument to moveItems is always false
     * here.
     */
    open fun moveMedias(medias: List<SMHMediaIdentifier>, dstPath: String) {
        lifecycleScope.launch {
            mCommonFileListViewModel.moveItems(medias, dstPath, false)
        }
    }

    /**
     * For files, only the first part from splitNameAndExtension is editable, and the second part
     * is appended back on confirm. Directories edit the whole name and get an empty suffix. The
     * overwrite option is shown only for files.
     */
    fun showRenameDialog(media: SMHMediaIdentifier) {
        val isFile = media.type != MediaType.dir
        val nameAndExt = if (media.type != MediaType.dir) {
            media.key.getFileName().splitNameAndExtension()
        } else {
            Pair(media.key.getFileName(), "")
        }
        val dialog = InputDialog()
        dialog.setArgs(
            title = ResourcesUtils.getString(R.string.rename),
            defaultText = nameAndExt.first,
            maxLength = 200, // 文件名不超过200
            inputHint = ResourcesUtils.getString(R.string.rename_hint),
            tip = ResourcesUtils.getString(R.string.new_folder_tip),
            cancel = ResourcesUtils.getString(R.string.cancel),
            confirm = ResourcesUtils.getString(R.string.complete),
            selectVisible = isFile,
            selectText = ResourcesUtils.getString(R.string.rename_overwrite),
            selectTip = ResourcesUtils.getString(R.string.rename_overwrite_tip)
        )
        dialog.showWithCallback(getParentFragmentManager(), "RenameDialog") { renameDialog, name, overwrite ->
            if (Regex(".*[/\\\\:*?\"<>|].*").matches(name)) {
                context?.showToastRes(R.string.rename_toast_notsupport)
            } else {
                lifecycleScope.launch {
                    mCommonFileListViewModel.renameItem(media, name + nameAndExt.second, overwrite)
                    // Dismissed only after renameItem returns, from inside the same coroutine.
                    renameDialog.dismiss()
                }
            }
        }
    }

    companion object {

        /**
         * Reads the space id, space type and names from the first of medias, so an empty list
         * makes first() throw NoSuchElementException. The bundle keys type, id, files, status,
         * teamName and tag go to the approval fragment, which is started by class name.
         */
        suspend fun startApprovalCreate(
            list: List<CheckDirectoryApplyItem>,
            medias: List<SMHMediaIdentifierViewData>,
            arguments: Bundle?,
            activity: Activity
        ) {
            val bundle = Bundle()
            val firstItem = medias.first()
            bundle.putInt("type", 1)
            bundle.putString("id", firstItem.mediaIdentifier.spaceId)
            bundle.putParcelableArrayList("files", ArrayList(medias.map { it.mediaIdentifier }))
            bundle.putParcelableArrayList("status", ArrayList(list))
            // Defaults kept by any branch that does not replace them. For example, PERSONAL with
            // no user name sets the tag to user but keeps this default name.
            var team: String? = "共享文件"
            var spaceTag: String? = "team"
            when (firstItem.spaceType) {
                SpaceType.COMPANY -> {
                    // 团队空间
                    val teamPath = arguments?.getStringArrayList("teamPath") ?: emptyList()
                    // The teamPath segments are joined with slashes, so [A, B, C] gives A/B/C.
                    // Without a path, the Team argument's name is used. Without a Team, the
                    // current organization's name is used, or the enterprise string.
                    if (teamPath.isNotEmpty()) {
                        team = teamPath.reduce {acc, s ->
                            "$acc/$s"
                        }
                    } else if (arguments?.getParcelable<Team>("team") != null) {
                        team = arguments!!.getParcelable<Team>("team")!!.name
                    } else if (arguments?.getParcelable<Team>("team") == null) {
                        val org = findBlock(IBOrganization::class.java).currentOrganization
                        team = org?.name ?: ResourcesUtils.getString(R.string.config_space_enterprise)
                    } else {
                        team = firstItem.mediaIdentifier.team?.name ?: ResourcesUtils.getString(R.string.config_space_enterprise)
                    }
                }
                SpaceType.COOPERATION -> {
                    // 协作空间
                    spaceTag = "group"
                    // Prefers the identifier's group name, then the spaceName argument, and falls
                    // back to the bare label.
                    team = if (firstItem.mediaIdentifier.group?.name != null) {
                        "协作空间 " + firstItem.mediaIdentifier.group?.name
                    } else if (arguments?.getString("spaceName") != null) {
                        "协作空间 " + arguments.getString("spaceName")
                    } else {
                        "协作空间"
                    }
                }
                SpaceType.PERSONAL -> {
                    // 个人空间
                    spaceTag = "user"
                    // The name is replaced only when the user name is present.
                    if (firstItem.mediaIdentifier.user?.name != null) {
                        team = "${firstItem.mediaIdentifier.user?.name}的个人空间"
                    }
                }
                SpaceType.RECEIVED -> {
                    // 接收的共享，按目录详情确定空间名称和标签
                    val org = findBlock(IBOrganization::class.java).currentOrganization!!
                    val spaceOrgId = firstItem.mediaIdentifier.spaceOrgId?.toLongOrNull()
                    val details = CollectionManager.instance.createUserCollection().getDirectoryDetails(org.id, DirectoryDetailRequest(
                        listOf(
                            DirectoryInfoItem(spaceId = firstItem.mediaIdentifier.spaceId, path = firstItem.mediaIdentifier.key, type = firstItem.mediaIdentifier.type ?: MediaType.dir, spaceOrgId = if (spaceOrgId == org.id) null else spaceOrgId)
                        )
                    ))
                    // Throws NoSuchElementException if the response has no contents. The tag
                    // always comes from the detail, and the name comes from the team, then the
                    // creator.
                    val directoryDetail = details.contents.first()
                    spaceTag = directoryDetail.spaceTag
                    if (directoryDetail.team?.name != null) {
                        team = directoryDetail.team?.name!!
                    } else if (directoryDetail.creationPerson != null) {
                        team = "${directoryDetail.creationPerson}的个人空间"
                    }
                }
                else -> {
                    // Any other space type sends an empty name and a null tag.
                    team = ""
                    spaceTag = null
                }
            }
            bundle.putString("teamName", team)
            bundle.putString("tag", spaceTag)
            activity.startFragmentActivity(
                "com.tencent.qcloud.smh.drive.browse.approval.ApprovalCreateOrDetailFragment",
                bundle
            )
        }
    }

}
