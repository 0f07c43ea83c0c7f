/*
 * Shows the transfer tasks of one type, either media download or media upload, as a list with no
 * paging. The type is chosen by parseArguments. confirmLoad starts collecting the transfer
 * service's task flow for that type into TransferStateCollector, which writes finished rows into
 * items. loadListFlow hands items to the list UI. extraInfoMap holds directory extra info, and
 * applyAuditStatuses copies it onto the tasks in those rows.
 */
package app.taskdetails

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.viewModelScope

import app.base.InitViewData
import app.base.ListItem
import app.service.findBlock
import task.view.TransferTaskItem
import app.viewmodel.ListViewModel

import com.tencent.cloud.smh.user.model.DirectoryExtraInfo
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.launch

class TransferListViewModel(application: Application) : ListViewModel(application) {

    val transferService = findBlock(IBFileOpt.ITransfer::class.java)
    /**
     * Starts with one InitViewData placeholder, which the collector's first emission replaces.
     */
    val items = MutableStateFlow<List<ListItem>>(listOf(InitViewData()))
    var taskType = TransferTaskType.DOWNLOAD_MEDIA
    // Keyed by "spaceId/smhKey"
    val extraInfoMap = mutableMapOf<String, DirectoryExtraInfo>()

    override fun parseArguments(arguments: Bundle) {
        // A missing key reads as 0 and selects download. Every nonzero value selects upload.
        val type = arguments.getInt("type", 0)
        taskType = if (type == 0) {
            TransferTaskType.DOWNLOAD_MEDIA
        } else {
            TransferTaskType.UPLOAD_MEDIA
        }
    }

    /**
     * Looks up each task by "spaceId/smhKey". If a key has no entry, both audit statuses become
     * null. When doRecheck is true, each item is also passed to dispatchItemSelected.
     */
    fun applyAuditStatuses(items: List<TransferTaskItem>, doRecheck: Boolean) {
        items.forEach { item ->
            val key = "${item.task.spaceId}/${item.task.smhKey}"
            val info = extraInfoMap[key]
            item.task.virusAuditStatus = info?.virusAuditStatus
            item.task.sensitiveWordAuditStatus = info?.sensitiveWordAuditStatus
            if (doRecheck) {
                dispatchItemSelected(item)
            }
        }
    }

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        return items
    }

    override fun canLoadMore(): Boolean {
        return false
    }

    override suspend fun confirmLoad(): Boolean {
        // Runs in viewModelScope, so collection ends when the view model is cleared. conflate lets
        // the collector skip lists that arrive while it is still handling an earlier one.
        viewModelScope.launch {
            transferService.getFlow(taskType).conflate().collect(TransferStateCollector(this@TransferListViewModel))
        }
        return true
    }

    override suspend fun loadMore(): Boolean {
        return true
    }

    override suspend fun refreshList(clearCache: Boolean): Boolean {
        return true
    }
}
