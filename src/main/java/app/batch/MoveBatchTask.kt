/*
 * Sends batch moves to the server and records, for each completed task that has a destination, the
 * new locator mapped to the old one; awaitRetry passes that map to FileOptSync.moveMedias. A move
 * event is reported with a failed result when the whole batch fails, and with a success result
 * from onNoMatchingItem. Completed tasks record locators but send no report themselves.
 */
package app.batch

import app.db.session.FileOptSync
import app.service.BeaconReporter
import com.tencent.cloud.smh.SMHCollection
import com.tencent.cloud.smh.api.model.BatchMoveItem
import com.tencent.cloud.smh.api.model.BatchResponse
import com.tencent.cloud.smh.api.model.BatchResponseItem
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.SMHBatchRequest

class MoveBatchTask : BatchTaskSyncer() {
    /**
     * Keyed by destination locator and valued by source locator, so a second move to the same
     * destination replaces the earlier source.
     */
    val movedLocators: MutableMap<SMHMediaLocator, SMHMediaLocator> = mutableMapOf()

    override suspend fun executeBatch(
        collection: SMHCollection,
        request: SMHBatchRequest
    ): BatchResponse {
        // Every item must carry a dstSmhKey; a null one throws before the batch call is made.
        return collection.batchMove(request.items.map { task ->
            BatchMoveItem(task.smhKey, task.dstSmhKey!!, task.conflictStrategy, task.moveAuthority)
        })
    }

    override fun failAllTasks(smhBatchRequest: SMHBatchRequest, exception: Exception) {
        super.failAllTasks(smhBatchRequest, exception)
        reportMove(smhBatchRequest, false)
    }

    override suspend fun onNoMatchingItem(c: SMHBatchRequest) {
        reportMove(c, true)
    }

    override suspend fun completeTask(task: BatchTask, item: BatchResponseItem) {
        super.completeTask(task, item)
        val spaceId = task.spaceId
        // A task without a destination is still completed by the base class but is left out of
        // movedLocators.
        val dstSmhKey = task.dstSmhKey ?: return

        val rawLocator = SMHMediaLocator(spaceId, task.smhKey)
        val newLocator = SMHMediaLocator(spaceId, dstSmhKey)

        movedLocators[newLocator] = rawLocator
    }

    fun reportMove(request: SMHBatchRequest, success: Boolean) {
        // Collects each item's category once, comma-terminated: categories A, A, B give "A,B,".
        var type = ""
        for (item in request.items) {
            val mediaIdentifier = SMHMediaIdentifier(item.spaceId, item.smhKey, item.size, type = item.mediaType, fileType = item.fileType)

            val tp = SMHMediaIdentifier.categorize(mediaIdentifier)
            if (!type.contains(tp)) {
                type += "${tp},"
            }
        }


        BeaconReporter().apply {
            // Exactly one item counts as "single"; any other count, zero included, is "batch".
            putParam("file_situation", if(request.items.size == 1) "single" else "batch")
            putParam("batch_num", request.items.size.toString())
            putParam("type", type)
            putParam("result", if (success) "success" else "fail")
        }.sendEvent("move", 0L)
    }

    override suspend fun awaitRetry() {
        FileOptSync.moveMedias(movedLocators)
    }
}
