package scheduler

/**
 * 可被 TaskLooper 调度的任务，按 id 去重
 */
interface LoopTask {
    fun taskId(): Long
}
