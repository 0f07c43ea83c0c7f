/*
 * Holds one task queue, its handler and a cap on concurrent tasks. LooperLauncher raises
 * runningCount and TaskRunner lowers it.
 */
package scheduler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicInteger

abstract class TaskLooper(
    val taskCoordinator: TaskScheduler,
    val taskHandler: TaskHandler,
    val tag: String,
    val maxTasks: Int
) {

    @Volatile
    var state = LooperState.IDLE
    @Volatile
    var runningCount = AtomicInteger(0)

    abstract fun createDispatcher(): ExecutorCoroutineDispatcher

    abstract fun createScope(): CoroutineScope

    /**
     * Polls every 500 ms and returns at once if the queue is already idle.
     */
    suspend fun awaitIdle() {
        while (!taskCoordinator.isIdle()) delay(500)
    }
}
