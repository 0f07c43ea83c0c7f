/*
 * Runs one polling coroutine per looper inside the given scope, so cancelling that scope stops all
 * loops together. Every 500 ms, each loop takes the looper's lock and pulls tasks until the
 * coordinator has none or runningCount reaches maxTasks. Each task is launched in the looper's own
 * scope and dispatcher.
 */
package scheduler

import app.log.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LooperLauncher(private val scope: CoroutineScope, private val group: LooperGroup) {

    fun start() {

        group.subLoopers.forEach { looper ->

            scope.launch {

                while (true) {

                    synchronized(looper) {
                        if(!looper.taskCoordinator.isIdle()) {
                            if(looper.runningCount.get() < looper.maxTasks) {

                                while (looper.runningCount.get() < looper.maxTasks) {
                                    val task = looper.taskCoordinator.nextTask() ?: break
                                    // The count is raised before launch, and TaskRunner lowers it
                                    // when the task ends, so the slot is held for the task's whole
                                    // run. For example, with maxTasks 3 and 1 running, this loop
                                    // starts at most two new tasks.
                                    looper.runningCount.incrementAndGet()

                                    looper.createScope().launch(looper.createDispatcher()) {
                                        TaskRunner(looper, task).run()
                                    }
                                }
                            } else {
                                Logger2.debug("task num is over ${looper.maxTasks}")
                            }

                        }

                    }

                    delay(500)
                }
            }
        }

    }
}
