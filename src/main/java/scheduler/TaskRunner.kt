package scheduler

import app.log.Logger2

class TaskRunner(private val looper: TaskLooper, private val task: LoopTask) {

    suspend fun run() {

        Logger2.info("[${looper.tag}] current total task size:${looper.runningCount.get()}")
        Logger2.debug("[${looper.tag}] start handle task ${task}}")
        try {
            looper.taskHandler.execute(task)
            Logger2.debug("[${looper.tag}] handle task complete ${task.taskId()}}")
        } finally {
            // Frees the slot taken in LooperLauncher, after the coordinator has been told the task
            // completed or failed.
            looper.taskCoordinator.enqueue(task)
            looper.runningCount.decrementAndGet()
        }
    }
}
