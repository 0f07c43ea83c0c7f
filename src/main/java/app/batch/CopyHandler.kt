/*
 * Runs a batch copy against an SMH collection and records what was copied. Each request item
 * becomes a copy item, and all of them go out in one batchCopy call. Each completed task adds a
 * destination-to-source locator pair to a map, and awaitRetry hands that map to
 * FileOptSync.relocateMedia. A whole-batch failure and the no-matching-item path each send one
 * copy analytics event, marked fail or success.
 */
package app.batch

import app.db.session.FileOptSync
import app.service.BeaconReporter
import com.tencent.cloud.smh.SMHCollection
import com.tencent.cloud.smh.api.model.BatchCopyItem
import com.tencent.cloud.smh.api.model.BatchResponse
import com.tencent.cloud.smh.api.model.BatchResponseItem
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.SMHBatchRequest

class CopyHandler : BatchTaskSyncer() {

    /**
     * Keyed by destination locator with the source as value; both locators use the task's space,
     * and entries pile up across all completed tasks of this handler.
     */
    private val copiedLocators = mutableMapOf<SMHMediaLocator, SMHMediaLocator>()

    override suspend fun executeBatch(collection: SMHCollection, request: SMHBatchRequest): BatchResponse {
        val items = request.items.map {
            // The destination key is force-unwrapped, so an item without dstSmhKey throws while
            // mapping, before any request is sent.
            BatchCopyItem(
                it.smhKey,
                it.dstSmhKey!!,
                it.conflictStrategy,
                it.moveAuthority,
            )
        }
        return collection.batchCopy(items)
    }

    override suspend fun awaitRetry() {
        // Hands over the whole accumulated map, not only this batch's pairs, with the flag set to
        // false.
        FileOptSync.relocateMedia(copiedLocators, false)
    }

    override fun failAllTasks(request: SMHBatchRequest, exception: Exception) {
        // Base failure handling runs first, then one fail event describes the entire request.
        super.failAllTasks(request, exception)
        reportBatchStats(request, false)
    }

    override suspend fun onNoMatchingItem(request: SMHBatchRequest) {
        reportBatchStats(request, true)
    }

    override suspend fun completeTask(task: BatchTask, item: BatchResponseItem) {
        super.completeTask(task, item)
        val spaceId = task.spaceId
        // A task with no destination key is still completed but records no locator pair.
        val dstSmhKey = task.dstSmhKey ?: return
        val srcLocator = SMHMediaLocator(spaceId, task.smhKey)
        val destLocator = SMHMediaLocator(spaceId, dstSmhKey)
        copiedLocators[destLocator] = srcLocator
    }

    private fun reportBatchStats(request: SMHBatchRequest, success: Boolean) {
        var types = ""
        request.items.forEach {
            // Each distinct category is appended once with a trailing comma; for example,
            // categories A, A, B give "A,B,".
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
            // Exactly one item counts as single; any other count, including zero, counts as batch.
            putParam("file_situation", if (request.items.size == 1) "single" else "batch")
            putParam("batch_num", request.items.size.toString())
            putParam("type", types)
            putParam("result", if (success) "success" else "fail")
            sendEvent("copy")
        }
    }
}
