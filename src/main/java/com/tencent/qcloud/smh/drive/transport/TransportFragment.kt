/*
 * Shows the transfer task list as grouped headers and task rows, and turns user actions on them
 * into calls on the view model's transfer service. createViewModel stores the
 * TransferListViewModel in mViewModel, and every later callback reads its taskType or
 * transferService through it. Row taps on completed tasks go through previewTask, which first
 * loads the file's authority list from the server and only then builds the preview identifier.
 * Deletes ask for confirmation first, and failed tasks whose URI permission timed out make the
 * user pick the same file again before they resume.
 */
package com.tencent.qcloud.smh.drive.transport

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.ListItem
import app.base.openPreview
import app.base.resolveSpaceType
import app.base.SMHMediaIdentifierViewData
import app.collection.CollectionManager
import app.dialog.ConfirmDialog
import app.dialog.showDialogSafely
import app.files2.showToastRes
import app.files2.showToastText
import app.filelist.BaseItemAdapter
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.service.BeaconReporter
import app.service.findBlock
import app.taskdetails.TaskDetailsDialogFragment
import app.taskdetails.TransferListViewModel
import app.activity.ResultLauncher
import app.viewmodel.ListViewModel
import com.tencent.cloud.smh.api.model.FileId
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.ext.formatToUtc
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import com.tencent.qcloud.smh.drive.common.widgets.TransferItemView
import transfer.adapter.TaskAdapter
import transfer.adapter.TaskGroupAdapter
import task.view.TransferGroupHeader
import task.view.TransferTaskItem
import kotlinx.coroutines.launch

/**
 * Receives row and group actions from both listener interfaces it implements, since it passes
 * itself into both task adapters.
 */
class TransportFragment : ListFragment(R.layout.fragment_list),
    TransferItemView.TransferItemListener,
    TaskGroupAdapter.TaskGroupListener {

    /**
     * Assigned only in createViewModel; the callbacks and onResume read it, so using it before
     * that throws an uninitialized-property error.
     */
    lateinit var mViewModel: TransferListViewModel

    private lateinit var mLaunch: ResultLauncher<Array<String>, Uri?>

    override fun initView(view: View) {
        super.initView(view)
        // Built here so the document picker is ready before any operator button can be pressed.
        mLaunch =
            ResultLauncher(this, ActivityResultContracts.OpenDocument())

        // The list does not offer pull-to-refresh.
        setRefreshEnabled(false)
        firstLoad = false
    }

    override fun createViewModel(): ListViewModel {
        mViewModel = ViewModelProvider(this).get(
            TransferListViewModel::class.java
        )
        return mViewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun configureAdapter(adapter: DiffItemAdapter) {
        // Two row kinds share one adapter: group headers and individual task items, each with its
        // own delegate.
        adapter.register(TransferGroupHeader::class.java, TaskGroupAdapter(this))

        val itemAdapter = TaskAdapter(this)
        itemAdapter.clickListener = object : BaseItemAdapter.ItemClickListener<ListItem> {
            override fun onItemClick(holder: ItemViewHolder, item: ListItem) {
                val taskItem = item as TransferTaskItem
                // Only finished transfers can be previewed; any other state shows a toast and
                // stops.
                if (taskItem.task.state != TransferTaskState.COMPLETE) {
                    context?.let { showToastRes(it, R.string.complete_preview_toast) }
                    return
                }
                // previewTask suspends for a network call, so it runs in the fragment's lifecycle
                // scope and is cancelled with it.
                lifecycleScope.launch {
                    previewTask(taskItem.task)
                }
            }

        }

        adapter.register(TransferTaskItem::class.java, itemAdapter)
    }

    companion object{
        val defaultCode = 0
    }

    /**
     * Builds an SMHMediaIdentifier for a finished task and opens the preview; it needs the file's
     * authority list, so it fetches file details first and gives up with a toast if that fails.
     */
    suspend fun previewTask(task: TransferTask) {
        val smhKey = task.smhKey ?: ""
        val spaceId = task.spaceId
        // Only images and videos get their own media type; everything else, such as audio, becomes
        // MediaType.file.
        val mediaType = when(task.fileType) {
            FileType.image -> MediaType.image
            FileType.video -> MediaType.video
            else -> {
                MediaType.file
            }
        }
        // Separate from mediaType: an audio task maps to MediaType.file above but still counts as
        // previewable here.
        val previewable =
            task.fileType in listOf(
                FileType.word,
                FileType.powerpoint,
                FileType.excel,
                FileType.portable,
                FileType.image,
                FileType.audio,
                FileType.video,
                FileType.text
            )
        val drive =
            findBlock(IBOrganization::class.java).currentOrganization
        // Falls back to 0 when no organization is current.
        val organizationId = drive?.id ?: 0L
        val fileSize: Long? = task.size
        val authority = try {
            val userCollection: SMHUserCollection = CollectionManager.instance.createUserCollection()
            // The organization id goes into the FileId only for cross-organization tasks: with
            // current org 5 and task org 7 it carries 7, and with both 5 it is null.
            val fileIds = mutableListOf(
                FileId(
                    smhKey,
                    null,
                    if (organizationId == task.organizationId) null else task.organizationId
                )
            )
            val fileDetails = userCollection.getFileDetails(
                organizationId,
                spaceId,
                fileIds
            )
            // Yields null when the server returns no details, and the preview still opens with a
            // null authority.
            fileDetails.firstOrNull()?.authorityList
        } catch (e: Exception) {
            showToastText(activity, "暂时无法查看")
            return
        }
        val smhMediaIdentifier: SMHMediaIdentifier = SMHMediaIdentifier(
            historyId = task.historyId,
            isLatestVersion = true,
            spaceId = spaceId,
            key = smhKey,
            type = mediaType,
            size = fileSize,
            fileType = task.fileType,
            downloadPath = if (task.type == TransferTaskType.DOWNLOAD_MEDIA) task.fullPath else null,
            crc64 = task.crc64,
            authority = authority,
            previewByDoc = previewable,
            spaceOrgId = task.organizationId.toString(),

            creationTime = formatToUtc(task.createTime )
        )
        val viewData = SMHMediaIdentifierViewData(
            smhMediaIdentifier,
            resolveSpaceType(task)
        )
        viewData.openPreview(
            activity = activity,
            page = "transport",

            transferType = task.type
        )
    }

    override fun setupEmptyView() {
        super.setupEmptyView()
        emptyView.setContentResources(R.drawable.empty_svg, R.string.no_transfer_task, 0, 0)
    }

    /**
     * Confirms before bulk deletion; the dialog text depends on whether this list shows download
     * tasks.
     */
    override fun onRemoveTasks(smhTasks: MutableList<TransferTask>) {
        val description =
            if (TransferTaskType.DOWNLOAD_MEDIA == mViewModel.taskType) ResourcesUtils.getString(
                R.string.confirm_transfer_down_delete_content
            ) else ResourcesUtils.getString(
                R.string.confirm_transfer_delete_content
            )
        ConfirmDialog().configure(
            ResourcesUtils.getString(R.string.confirm_transfer_delete_title),
            description,
            ResourcesUtils.getString(R.string.cancel),
            ResourcesUtils.getString(R.string.delete),
            titleVisible = true,
            contentVisible = true
        )
            .showWithConfirm(parentFragmentManager, "DeleteConfirmDialog") {
                lifecycleScope.launch {
                    this@TransportFragment.deleteTasksAction(smhTasks)
                }
            }
    }

    override fun onPauseTasks(smhTasks: MutableList<TransferTask>) {
        lifecycleScope.launch {
            // The loading indicator covers the whole batch call.
            setLoading(true)
            mViewModel.transferService.pauseTasks(smhTasks)
            setLoading(false)
        }
    }

    override fun onResumeTasks(smhTasks: MutableList<TransferTask>) {
        //一键重试 ,  || 一键全部继续
        lifecycleScope.launch {
            setLoading(true)
            mViewModel.transferService.resumeTasks(smhTasks)
            setLoading(false)
        }
    }

    /**
     * Tapping the task's own control pauses it.
     */
    override fun onTaskClicked(task: TransferTask) {
        lifecycleScope.launch {
            mViewModel.transferService.pauseTask(task)
        }
    }

    override fun onOperatorClicked(task: TransferTask) {
        // A permission timeout means the stored URI grant has expired, so the user must reopen the
        // document picker; every other case resumes the task directly.
        if (task.state == TransferTaskState.FAILURE && task.errorCode == "permission_time_out") {
            //需要重新选择文件获取授权
            mLaunch.launch(
                arrayOf("*/*"),
                object : ResultLauncher.ResultCallback<Uri?>{
                    override fun onActivityResult(result: Uri?) {
                        if (result==null) return
                        // Compares URIs as strings, so only the very same document is accepted; it
                        // is added to the activity's pendingUris before the task resumes.
                        if (result.toString()==task.uri?.toString()){
                            activity.pendingUris.add(result)
                            lifecycleScope.launch {

                                //采用拿到的新的URI去重设授权失败的任务
                                task.resumeTaskAction(this@TransportFragment)
                            }
                        }else{
                            showToastText(activity, "请选择同一个文件")
                        }
                    }
                }
            )
        }
        else {
            lifecycleScope.launch {
                mViewModel.transferService.resumeTask(task)
            }
        }
    }

    /**
     * Opens the task details dialog with the task's name, key, space and size packed into
     * arguments.
     */
    override fun onRetryClicked(task: TransferTask) {
        val smhKey = task.smhKey ?: ""
        val name = task.name ?: ""

        val spaceId = task.spaceId
        // A null space type becomes -1 in the bundle.
        val spaceType: Int = task.spaceType ?: -1

        val size = task.size
        val teamId = task.teamId
        val teamName = task.teamName

        TaskDetailsDialogFragment().apply {
            arguments = Bundle().apply {
                putString("name", name)
                putString("path", smhKey)
                putString("spaceId", spaceId)
                putInt("spaceType", spaceType)
                putLong("size", size)
                // Team fields are put only when a team id exists, so the dialog gets neither key
                // for tasks without a team.
                if (teamId != null) {
                    putLong("teamId", teamId)
                    putString("teamName", teamName)
                }
            }
            showDialogSafely(
                this@apply,
                parentFragmentManager,
                "TaskDetailsDialogFragment"
            )
        }
    }

    /**
     * Single-task deletion always uses the general delete text, whatever the list's task type.
     */
    override fun onCancelClicked(task: TransferTask) {
        val description = ResourcesUtils.getString(
            R.string.confirm_transfer_delete_content
        )
        ConfirmDialog().configure(
            ResourcesUtils.getString(R.string.confirm_transfer_delete_title),
            description,
            ResourcesUtils.getString(R.string.cancel),
            ResourcesUtils.getString(R.string.delete),
            titleVisible = true,
            contentVisible = true
        )
            .showWithConfirm(parentFragmentManager, "DeleteConfirmDialog") {
                lifecycleScope.launch {
                    this@TransportFragment.deleteTaskAction(task)
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Each time the page becomes visible it sends an exposure event, tagged as the download or
        // upload page according to taskType.
        if (TransferTaskType.DOWNLOAD_MEDIA == mViewModel.taskType) {
            BeaconReporter()
                .withPageAction("download_page", "exposure")
                .sendEvent("transfer_list", 0L)
        } else {
            BeaconReporter()
                .withPageAction("upload_page", "exposure")
                .sendEvent("transfer_list", 0L)
        }
    }

}
