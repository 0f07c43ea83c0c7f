/*
 * Defines a suspend action that pauses waiting and running transfer tasks, empties the in-memory
 * batch task table, then clears the user tables; each step is skipped if its database is closed.
 */
package app.db.session

import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import kotlinx.coroutines.CoroutineScope

val pauseAndClearTasksAction: suspend CoroutineScope.() -> Unit = {
    FileDbHolder.userDb?.transferTaskDao()?.apply {
        updateStates(TransferTaskState.PAUSED, arrayOf(TransferTaskState.WAITING, TransferTaskState.RUNNING))
    }
    FileDbHolder.tmpDb?.batchTaskDao()?.clear()
    FileDbHolder.clearDatabases()
}
