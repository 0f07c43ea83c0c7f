/*
 * Adapts the temporary database's batch-task table to IBFileOpt.IBatchTaskDao. Each write forwards
 * directly to tmpDb's batchTaskDao. The flow property wraps the observed task list so that every
 * emitted list has duplicates removed by task type and smhKey before it reaches the collector.
 * FileDbHolder.tmpDb must be set before any member is used, because each one dereferences it with
 * !!.
 */
package app.batch.dao

import android.app.Application
import app.db.session.FileDbHolder
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FileOptBatchTaskDao: IBFileOpt.IBatchTaskDao {
    override val context: Application
        get() = super.context

    /**
     * Each read of this property builds a new wrapper around a fresh observeAllTasks() flow.
     * Duplicates are removed within each emitted list, not across lists.
     */
    override val flow: Flow<List<BatchTask>>
        get() = BatchTaskFlow(FileDbHolder.tmpDb!!.batchTaskDao().observeAllTasks())

    override suspend fun clear() {
        FileDbHolder.tmpDb!!.batchTaskDao().clear()
    }

    override suspend fun deleteBatchTaskItems(items: List<BatchTask>) {
        FileDbHolder.tmpDb!!.batchTaskDao().deleteBatchTaskItems(items)
    }

    override suspend fun deleteBatchTaskItems(states: Array<BatchTaskState>) {
        FileDbHolder.tmpDb!!.batchTaskDao().deleteBatchTaskItems(states)
    }

    override suspend fun updateBatchTaskItemState(ids: List<Long>, state: BatchTaskState) {
        FileDbHolder.tmpDb!!.batchTaskDao().updateBatchTaskItemState(ids, state)
    }

    /**
     * 按任务类型和 smhKey 去重后再向下游发送
     */
    class DistinctTaskCollector(
        private val collector: FlowCollector<List<BatchTask>>
    ) : FlowCollector<List<BatchTask>> {

        override suspend fun emit(value: List<BatchTask>) {
            val distinctValue = mutableListOf<BatchTask>()
            val distinctSet = HashSet<String>()
            for (task in value) {
                // Keeps the first task seen for each taskType/smhKey pair and keeps the original
                // order; e.g. [A(upload,k1), B(upload,k1), C(download,k1)] becomes [A, C].
                if (distinctSet.add("${task.taskType}/${task.smhKey}")) {
                    distinctValue.add(task)
                }
            }
            // An empty input list is still passed on as an empty list.
            collector.emit(distinctValue)
        }
    }

    class BatchTaskFlow(
        private val flow: Flow<List<BatchTask>>
    ) : Flow<List<BatchTask>> {
        override suspend fun collect(collector: FlowCollector<List<BatchTask>>) {
            // Each collect subscribes to the underlying flow again and routes every list through a
            // new DistinctTaskCollector.
            flow.collect(DistinctTaskCollector(collector))
        }
    }
}
