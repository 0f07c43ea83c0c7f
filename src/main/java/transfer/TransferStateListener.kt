/*
 * Mirrors SMH transfer state changes onto a task and its stored row. onStateChange maps each SMH
 * state to a TransferTaskState on the in-memory task, notes the first run time and any pause, and
 * then copies only the state onto a freshly read row in a transaction. States outside the mapping
 * leave task.state as it was, but that unchanged state is still written.
 */
package transfer

import androidx.room.withTransaction
import app.db.session.FileDbHolder
import com.tencent.cloud.smh.transfer.SMHRequest
import com.tencent.cloud.smh.transfer.SMHStateListener
import com.tencent.cloud.smh.transfer.SMHTransferState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import kotlinx.coroutines.launch

class TransferStateListener(
    private val task: TransferTask,
    private val transferService: TransferManager
    ) : SMHStateListener {

    override fun onStateChange(smhRequest: SMHRequest, smhTransferState: SMHTransferState) {
        when (smhTransferState) {
            SMHTransferState.RUNNING -> {
                task.state = TransferTaskState.RUNNING
                // It is set only once, so a resume after a pause keeps the first start time used
                // for cost_time.
                if (task.startTime == 0L) {
                    task.startTime = System.currentTimeMillis()
                }
            }
            SMHTransferState.PAUSED -> {
                task.state = TransferTaskState.PAUSED
                // It is never cleared here, so a task that paused once reports if_pause as true.
                task.ifPause = true
            }
            SMHTransferState.WAITING -> {
                task.state = TransferTaskState.WAITING
            }
            SMHTransferState.RUN_BEFORE -> {
                task.state = TransferTaskState.SCAN
            }
            SMHTransferState.RUN_AFTER -> {
                task.state = TransferTaskState.SRC64
            }
            else -> {}
        }
        //更新任务状态
        // Read and written back in one transaction, so fields stored in between are kept.
        transferService.scope.launch { FileDbHolder.userDb!!.withTransaction {
            val spaceExtDao = FileDbHolder.userDb!!.transferTaskDao()
            val taskLatestState = spaceExtDao.getTaskById(task.id) ?: return@withTransaction
            // task.state is read when the coroutine runs, so a later state change may already have
            // replaced it.
            taskLatestState.state = task.state
            spaceExtDao.update(taskLatestState)
        } }
    }

}
