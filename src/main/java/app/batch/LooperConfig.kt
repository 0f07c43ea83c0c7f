/*
 * Runs each batch request from the loop scheduler on a fresh handler for its operation: delete,
 * copy, move, restore from trash or save. Status queries choose the handler by the task type of
 * their first item. Loop tasks that are not batch requests are ignored.
 */
package app.batch

import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskType
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.SMHBatchRequest
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.SMHBatchRequestType
import scheduler.LoopTask
import scheduler.TaskHandler

/**
 * 批量任务的执行者：BatchTaskLooper 从 BatchTaskScheduler 取出的每个请求交给其类型的处理器；
 * 查询状态的请求交给其任务类型的处理器
 */
class LooperConfig : TaskHandler {

    override suspend fun execute(loopTask: LoopTask) {
        if (loopTask !is SMHBatchRequest) return
        val syncer = when (loopTask.type) {
            SMHBatchRequestType.DELETE_MEDIAS -> DeleteHandler()
            SMHBatchRequestType.COPY_MEDIAS -> CopyHandler()
            SMHBatchRequestType.MOVE_MEDIAS -> MoveBatchTask()
            SMHBatchRequestType.RESTORE_TRASH -> RestoreBatchTask()
            SMHBatchRequestType.SAVE_MEDIAS -> SaveToDiskTask()
            // Only the first item decides, so a query mixing task types is handled by the handler
            // for the first item's type.
            SMHBatchRequestType.QUERY_STATUS -> when (loopTask.items.firstOrNull()?.taskType) {
                BatchTaskType.DELETE_MEDIA -> DeleteHandler()
                BatchTaskType.COPY_MEDIA -> CopyHandler()
                BatchTaskType.MOVE_MEDIA -> MoveBatchTask()
                BatchTaskType.RESTORE_TRASH -> RestoreBatchTask()
                BatchTaskType.SAVE_MEDIA -> SaveToDiskTask()
                // A query with no items returns without calling any handler.
                null -> return
            }
        }
        syncer.syncBatch(loopTask)
    }
}
