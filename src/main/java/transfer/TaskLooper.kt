/*
 * Moves transfer tasks of one type from the database into an in-memory queue that a scheduler
 * drains. start() launches a collector on the given scope that watches rows of that type in
 * WAITING or CONSTRAIN state, filtered by TransferDispatchers.lastId, and hands each non-empty
 * emission to enqueueAll. nextTask() polls from that queue and marks the task's id as handed out.
 * enqueue() clears that mark.
 */
package transfer

import app.db.session.FileDbHolder
import app.log.Logger2
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import scheduler.LoopTask
import scheduler.TaskScheduler

class TaskLooper(val taskType: TransferTaskType,val taskScope: CoroutineScope): TaskQueue(),TaskScheduler {

  /**
   * Idle means nothing is waiting in the queue, even if tasks already handed out are still
   * running.
   */
  override fun isIdle(): Boolean {
    return synchronized(taskQueue) {
      taskQueue.isEmpty()
    }
  }

  var job: Job? = null


  /**
   * The previous collector is cancelled first, so repeated start() calls leave only one observer
   * feeding the queue.
   */
  override fun start() {
    job?.let {
      Logger2.debug("TaskLooper prepare cancel")
      it.cancel()
    }
    job = taskScope.launch{

      FileDbHolder.userDb!!.transferTaskDao().observeTasksByTypeAndStates(
        TransferDispatchers.lastId, taskType,
        TransferTaskState.WAITING,TransferTaskState.CONSTRAIN
      ).collect{
        if(it.isEmpty()) return@collect
        Logger2.debug("TaskLooper task size:" + it.size)
       // The batch is queued only if at least one row is in a state other than COMPLETE, FAILURE
       // or PAUSED.
       val taskState = it.any { task ->
         Logger2.debug("TaskLooper task stat:" + task.state)
         (task.state != TransferTaskState.COMPLETE && task.state != TransferTaskState.FAILURE && task.state != TransferTaskState.PAUSED)
       }
        Logger2.debug("TaskLooper ${taskType} taskState:" + taskState)
        if(taskState) enqueueAll(it)
      }
    }

  }

  /**
   * Releases the id held since nextTask, so a later database emission can queue the task again.
   */
  override fun enqueue(task: LoopTask) {
    removeTask(task)
  }

  override fun nextTask(): LoopTask? {
    return pollTask()
  }


}
