package scheduler

/**
 * 任务队列：start 开始收集任务，nextTask 取出一个任务，enqueue 在任务处理完后释放它
 */
interface TaskScheduler {
    fun isIdle(): Boolean

    fun start()

    fun enqueue(task: LoopTask)

    fun nextTask(): LoopTask?
}
