/*
 * Runs a batch delete and tracks which media were removed. A request goes either to the user
 * collection's recycled-item deletion or to batchDelete on the given collection. Each completed
 * task adds its locator to a list that awaitRetry passes to FileOptSync.deleteMedias. The
 * permanentDelete field is set in executeBatch and is read later by awaitRetry and failAllTasks to
 * decide whether recycle-bin events are sent, so executeBatch must run first.
 */
package app.batch

import app.collection.CollectionManager
import app.db.session.FileOptSync
import app.service.BeaconReporter
import app.service.findBlock
import com.tencent.cloud.smh.SMHCollection
import com.tencent.cloud.smh.api.model.BatchDeleteItem
import com.tencent.cloud.smh.api.model.BatchResponse
import com.tencent.cloud.smh.api.model.BatchResponseItem
import com.tencent.cloud.smh.user.model.RequestRecycledItem
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.SMHBatchRequest
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

class DeleteHandler : BatchTaskSyncer() {

    /**
     * Shared between executeBatch, awaitRetry and failAllTasks; it stays false until executeBatch
     * runs and holds only the latest batch's decision.
     */
    private var permanentDelete = false
    private val deletedLocators = mutableListOf<SMHMediaLocator>()

    override suspend fun executeBatch(collection: SMHCollection, request: SMHBatchRequest): BatchResponse {
        val firstMediaItem = request.items.firstOrNull()
        // For example, one item flagged permanent gives true, but two such items give false.
        permanentDelete = request.items.size == 1 && firstMediaItem?.permanentDelete == true
        // Falls back from the request's organization to the current organization, then to 0 when
        // neither is present.
        val organizationId = request.organizationId ?: findBlock<IBOrganization>().currentOrganization?.id ?: 0
        // Items already in the recycle bin are removed through the user collection's recycle bin API
        return if (firstMediaItem == null || firstMediaItem.permanentDelete && firstMediaItem.recycledItemId != null) {
            // Taken when the list is empty or the first item is permanent with a recycled id; only
            // the first item is checked, so every item follows that route whatever its own flags.
            val requestItems = request.items.map { RequestRecycledItem(it.spaceId, it.recycledItemId) }
            CollectionManager.instance.createUserCollection().deleteRecycledItems2(organizationId, requestItems)
        } else {
            // Each item passes its own permanent flag to batchDelete as 1 or 0.
            val requestItems = request.items.map { BatchDeleteItem(it.smhKey, if (it.permanentDelete) 1 else 0) }
            collection.batchDelete(requestItems)
        }
    }

    override suspend fun awaitRetry() {
        // The recycle-bin event is sent only when executeBatch marked a single permanent delete.
        if (permanentDelete) {
            BeaconReporter().apply {
                putParam("result", "fail")
                putParam("type", "delete")
                putParam("result", "success")
                sendEvent("recycle_bin_operate")
            }
        }
        // Passes the whole accumulated list, with the flag false.
        FileOptSync.deleteMedias(deletedLocators, false)
    }

    override fun failAllTasks(request: SMHBatchRequest, exception: Exception) {
        super.failAllTasks(request, exception)
        if (permanentDelete) {
            // Only the first item's error message is attached, which fits the single-item
            // condition behind permanentDelete.
            request.items.firstOrNull()?.let {
                BeaconReporter().apply {
                    putParam("result", "fail")
                    putParam("type", "delete")
                    putParam("result_detail", "${it.errorMessage}")
                    sendEvent("recycle_bin_operate")
                }
            }
        }
        request.items.firstOrNull()?.let {
            // The general delete event is skipped when the first item went to recycled-item
            // deletion, matching the routing test in executeBatch.
            if (!it.permanentDelete || it.recycledItemId == null) {
                reportBatchStats(request, false)
            }
        }
    }

    override suspend fun onNoMatchingItem(request: SMHBatchRequest) {
        request.items.firstOrNull()?.let {
            // Same exclusion as in failAllTasks, here reporting success.
            if (!it.permanentDelete || it.recycledItemId == null) {
                reportBatchStats(request, true)
            }
        }
    }

    override suspend fun completeTask(task: BatchTask, item: BatchResponseItem) {
        super.completeTask(task, item)
        // Every completed task adds a locator built from its space and key, whichever API deleted
        // it.
        deletedLocators.add(SMHMediaLocator(task.spaceId, task.smhKey))
    }

    private fun reportBatchStats(request: SMHBatchRequest, success: Boolean) {
        var types = ""
        request.items.forEach {
            // Builds a comma-terminated list with each distinct category listed once, as the copy
            // handler does.
            val type = SMHMediaIdentifier.categorize(
                SMHMediaIdentifier(
                    it.spaceId,
                    it.smhKey,
                    it.size,
                    fileType = it.fileType,
                    type = it.mediaType
                )
            )
            if (!types.contains(type)) {
                types += "$type,"
            }
        }
        BeaconReporter().apply {
            // Exactly one item reports single; any other count reports batch.
            putParam("file_situation", if (request.items.size == 1) "single" else "batch")
            putParam("batch_num", request.items.size.toString())
            putParam("type", types)
            putParam("result", if (success) "success" else "fail")
            sendEvent("delete")
        }
    }
}
