/*
 * Sorts startup tasks into two priority-keyed maps shared through the companion, one for main
 * tasks and one for sub tasks, and records how long tasks take to run. taskSchedule casts to
 * PriorityTask, so any other Task type throws ClassCastException. A task with a dependency not yet
 * ready is dropped without error.
 */
package app.bootstrap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList

class TaskScheduler {

    fun taskSchedule(task: Task) {
        if ((task as PriorityTask).areDependenciesDone()) {
            if (task.isMain()) {
                checkPriorityConflict(task, mainTasks)
                mainTasks[task.getPriority()] = task
            } else {
                checkPriorityConflict(task, subTasks)
                subTasks[task.getPriority()] = task
            }
        }
    }

    fun checkPriorityConflict(task: Task, queue: TreeMap<Int, Task>) {
        val priorityTask = task as PriorityTask
        // Names may hold only ASCII letters, digits and underscore: init_db passes, init-db
        // throws.
        if (!Regex("^[0-9a-zA-Z_]+$").matches(priorityTask.name)) {
            throw IllegalArgumentException("the task name only contain 0-9, a-z, A-Z or _ , and found this task name is: ${priorityTask.name}")
        }
        if (queue.containsKey(priorityTask.getPriority())) {
            throw RuntimeException("the priority is repeat.\nqueue:${queue[priorityTask.getPriority()]}\nyour task:$task")
        }
    }

    fun runTimed(task: Task?) {
        if (task == null) return
        val startTime = System.currentTimeMillis()
        task.run()
        val duration = System.currentTimeMillis() - startTime
        // Only ready tasks are recorded; for PriorityTask that means main tasks, and any other
        // Task is stored with an empty name.
        if (task.isReady()) {
            taskDurations.add(Pair(if (task is PriorityTask) task.name else "", duration))
        }
    }

    companion object {
        @JvmStatic
        fun schedule(task: Task) = instance.taskSchedule(task)

        val instance: TaskScheduler = TaskScheduler()
        val mainTasks = TreeMap<Int, Task>()
        val subTasks = TreeMap<Int, Task>()
        val taskDurations: CopyOnWriteArrayList<Pair<String, Long>> = CopyOnWriteArrayList()
        val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    }
}
