/*
 * Keeps a queue of LoopTasks without duplicates, with every access guarded by the queue's monitor.
 * enqueueAll skips any task whose id is already queued or handed out. pollTask records the id of
 * each task it returns. removeTask clears that record.
 */
package transfer

import app.log.Logger2
import scheduler.LoopTask
import java.util.concurrent.LinkedTransferQueue

abstract class TaskQueue {

  val taskQueue = LinkedTransferQueue<LoopTask>()

  // ids of tasks handed out by pollTask and not yet released
  val taskIds = HashSet<Long>()

  fun enqueueAll(tasks: List<LoopTask>) {
    if(tasks.isEmpty()) return
    synchronized(taskQueue) {
      for (task in tasks) {
        // This is a linear scan for each incoming task, so a batch of n tasks against m queued
        // ones costs about n times m comparisons.
        val first = taskQueue.filter { it.taskId() == task.taskId() }
        if(first.isEmpty()) if(!taskIds.contains(task.taskId())) taskQueue.offer(task)
      }
      Logger2.error("TaskLooper queue size ${taskQueue.size}")
    }
  }

  fun pollTask(): LoopTask? {

    return synchronized(taskQueue) {
      val task = taskQueue.poll()
      if(task != null) {
        taskIds.add(task.taskId())
      }
      task
    }

  }

  fun removeTask(task: LoopTask) {

    synchronized(taskQueue) {
      if(taskIds.contains(task.taskId())) taskIds.remove(task.taskId())
    }

  }

}
