package scheduler

/**
 * 执行 TaskLooper 取出的任务
 */
interface TaskHandler {
    suspend fun execute(loopTask: LoopTask)
}
