/*
 * Times the task through the shared scheduler, then logs the thread name and task.
 */
package app.bootstrap

import app.log.Logger2

class TaskRunAction(private val task: Task) {

    fun run() {
        TaskScheduler.instance.runTimed(task)
        Logger2.info("thread name:" + Thread.currentThread().name + " task:" + task + "\n")
    }
}
