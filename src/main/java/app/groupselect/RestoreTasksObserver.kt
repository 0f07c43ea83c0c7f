/*
 * Watches RESTORE_TRASH batch tasks in the temporary database and reports each restore request
 * tracked in the view model's restoredIds with a single toast. observe collects the task flow into
 * RestoreTaskResultCollector. The collector looks for one completed and one failed task among the
 * pending ids, clears the set once a result is known, and calls onCompleted whenever something
 * came back.
 */
package app.groupselect

import android.app.Application
import app.db.session.FileDbHolder
import app.files2.showToastText
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskType
import kotlinx.coroutines.flow.FlowCollector

class RestoreTasksObserver(
    private val viewModel: GroupTrashViewModel
) {
    suspend fun observe() {
        // Requires FileDbHolder.tmpDb to be initialised. Collecting keeps this coroutine suspended
        // while the flow emits.
        FileDbHolder.tmpDb!!.batchTaskDao().observeTasksByTypes(BatchTaskType.RESTORE_TRASH).collect(RestoreTaskResultCollector(viewModel))
    }

    class RestoreTaskResultCollector(private val viewModel: GroupTrashViewModel) : FlowCollector<List<BatchTask>> {
        override suspend fun emit(value: List<BatchTask>) {
            // An empty restoredIds means nothing is awaiting a result, so emissions are ignored.
            // Clearing it below stops a repeat toast on later emissions.
            if (viewModel.restoredIds.isNotEmpty()) {
                // A task counts only if its recycledItemId, as a string, is among the pending
                // restore ids. The first match in each state is enough.
                val success = value.firstOrNull { it.state == BatchTaskState.COMPLETE && viewModel.restoredIds.contains(it.recycledItemId.toString()) }
                val failure = value.firstOrNull { it.state == BatchTaskState.FAILURE && viewModel.restoredIds.contains(it.recycledItemId.toString()) }
                // Success alone refreshes the list. Failure alone only toasts. Both together give
                // the partial toast and a refresh. If no matching task has finished yet, the ids
                // stay pending.
                if (success != null && failure == null) {
                    showToastText(viewModel.getApplication<Application>(), "已恢复至原目录")
                    viewModel.restoredIds.clear()
                    viewModel.onCompleted()
                } else if (success == null && failure != null) {
                    showToastText(viewModel.getApplication<Application>(), "恢复失败")
                    viewModel.restoredIds.clear()
                } else if (success != null && failure != null) {
                    showToastText(viewModel.getApplication<Application>(), "部分恢复失败")
                    viewModel.restoredIds.clear()
                    viewModel.onCompleted()
                }
            }
        }
    }
}
