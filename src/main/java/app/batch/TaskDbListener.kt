/*
 * Watches the temporary database's batch task table and wakes the shared scheduler whenever an
 * emitted task list holds a task still waiting to run; listen suspends while the observed flow
 * keeps emitting.
 */
package app.batch

import app.db.session.FileDbHolder
import app.log.Logger2
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState
import kotlinx.coroutines.flow.FlowCollector

internal class TaskDbListener(private val looper: BatchTaskScheduler) {

    suspend fun listen() {
        // Throws if tmpDb has not been set before listen is called.
        val fileTmpDb = FileDbHolder.tmpDb!!
        fileTmpDb.batchTaskDao().observeAllTasks().collect(BatchTaskCollector(looper))
        Logger2.debug("TaskLooper dbListener finish")
    }

    internal class BatchTaskCollector(private val scheduler: BatchTaskScheduler) : FlowCollector<List<BatchTask>> {
        override suspend fun emit(value: List<BatchTask>) {
            if (value.isEmpty()) return

            // Any other state counts as pending, so a list of only RUNNING and COMPLETE tasks
            // triggers nothing.
            val hasPending = value.any {
                it.state != BatchTaskState.COMPLETE
                    && it.state != BatchTaskState.RUNNING
                    && it.state != BatchTaskState.FAILURE
            }

            Logger2.debug("TaskLooper batchTaskDao $hasPending")
            if (hasPending) {
                scheduler.processBatches()
            }
        }
    }
}
