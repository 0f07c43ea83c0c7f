/*
 * Turns the states of DELETE_MEDIA batch tasks in the temporary database into one result toast per
 * pending delete request held in the view model's deletedIds. observe collects the task flow and
 * hands each emitted list to DeleteTaskResultCollector. The collector reads deletedIds, clears it
 * once a result is known, and calls onCompleted when at least one item was removed.
 */
package app.groupselect

import android.app.Application
import app.db.session.FileDbHolder
import app.files2.showToastRes
import app.files2.showToastText
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskType
import kotlinx.coroutines.flow.FlowCollector

class DeleteMediaTasksObserver(
    private val viewModel: GroupTrashViewModel
) {
    suspend fun observe() {
        // FileDbHolder.tmpDb must be set before this runs, and collect keeps suspending for as
        // long as the flow emits, so this call holds its coroutine.
        FileDbHolder.tmpDb!!.batchTaskDao().observeTasksByTypes(BatchTaskType.DELETE_MEDIA).collect(DeleteTaskResultCollector(viewModel))
    }

    class DeleteTaskResultCollector(private val viewModel: GroupTrashViewModel) : FlowCollector<List<BatchTask>> {
        override suspend fun emit(value: List<BatchTask>) {
            // Only tasks whose recycledItemId, as a string, is in deletedIds count here, so other
            // delete tasks in the same table are ignored.
            val deleted = value.filter { it.state == BatchTaskState.COMPLETE && viewModel.deletedIds.contains(it.recycledItemId.toString()) }
            // An empty deletedIds means no request is pending, so the emission is dropped. Each
            // branch below clears the set, so one request yields one toast.
            if (viewModel.deletedIds.isNotEmpty()) {
                val deleteFailure = value.find { it.state == BatchTaskState.FAILURE && viewModel.deletedIds.contains(it.recycledItemId.toString()) }
                // A request where every matching task completed gets the success toast and a
                // refresh. If only failures match, the failure toast shows without onCompleted. If
                // neither completes nor failures match yet, the ids are kept for a later emission.
                if (deleted.isNotEmpty() && deleteFailure == null) {
                    showToastRes(viewModel.getApplication<Application>(), R.string.toast_successfully_deleted_thorough)
                    viewModel.deletedIds.clear()
                    viewModel.onCompleted()
                } else if (deleted.isEmpty() && deleteFailure != null) {
                    showToastText(viewModel.getApplication<Application>(), "删除失败")
                    viewModel.deletedIds.clear()
                } else if (deleted.isNotEmpty() && deleteFailure != null) {
                    viewModel.onCompleted()
                    showToastText(viewModel.getApplication<Application>(), "部分删除失败")
                    viewModel.deletedIds.clear()
                }
            }
        }
    }
}
