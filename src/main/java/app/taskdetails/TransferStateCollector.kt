/*
 * Turns each task list from the transfer service into list rows. Unfinished tasks come first under
 * a header with their count, then completed tasks under a second header. Audit statuses cached in
 * the view model are applied before the rows are published to items. After that, a
 * DirectoryExtraInfoLoader is launched for the task rows. The one-second delay at the end keeps
 * the collector busy, and with the upstream conflate this means only the newest list is rebuilt at
 * most once a second.
 */
package app.taskdetails

import androidx.lifecycle.viewModelScope

import app.base.ListItem
import task.view.TransferGroupHeader
import task.view.TransferTaskItem

import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class TransferStateCollector(
    private val viewModel: TransferListViewModel
) : FlowCollector<List<TransferTask>> {

    override suspend fun emit(value: List<TransferTask>) {
        val items = viewModel.items
        // Any state other than COMPLETE goes into the first group. For example, 5 tasks with 2
        // complete give counts of 3 and 2.
        val runningItems = value.filter { it.state != TransferTaskState.COMPLETE }
        val completedItems = value.filter { it.state == TransferTaskState.COMPLETE }
        val newItems = mutableListOf<ListItem>()

        if (runningItems.isNotEmpty()) {
            // The upload label is used only for UPLOAD_MEDIA. Every other type gets the download
            // label.
            val headerLabel = if (viewModel.taskType == TransferTaskType.UPLOAD_MEDIA) {
                "上传中(" + runningItems.size + ")"
            } else {
                "下载中(" + runningItems.size + ")"
            }
            // Only RUNNING and WAITING count here. If every unfinished task is in some other
            // state, this is null.
            val firstRunning = runningItems.firstOrNull { it.state == TransferTaskState.RUNNING || it.state == TransferTaskState.WAITING }
            // The flag is true when no task is running or waiting
            newItems.add(TransferGroupHeader("0", headerLabel, firstRunning == null, runningItems))
            newItems.addAll(runningItems.map { TransferTaskItem(it) })
        }

        if (completedItems.isNotEmpty()) {
            val headerLabel = "已完成(" + completedItems.size + ")"
            // The completed group passes null for the flag because no running check applies to it.
            newItems.add(TransferGroupHeader("0", headerLabel, null, completedItems))
            newItems.addAll(completedItems.map { TransferTaskItem(it) })
        }

        val taskItems = newItems.filterIsInstance<TransferTaskItem>()
        viewModel.applyAuditStatuses(taskItems, false)

        // An empty emission yields an empty list, which also removes the placeholder.
        items.value = newItems

        val allItems = viewModel.items.value.filterIsInstance<TransferTaskItem>()
        if (allItems.isNotEmpty()) {
            // The loader is launched in its own coroutine, so emit does not wait for it. No loader
            // starts when there are no task rows.
            viewModel.viewModelScope.launch { DirectoryExtraInfoLoader(allItems, viewModel).load() }
        }

        // Rebuild the list at most once per second
        delay(1000L)
    }
}
