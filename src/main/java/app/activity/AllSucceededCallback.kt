package app.activity

import kotlinx.coroutines.Job

/**
 * 处理结果映射的回调函数，当所有结果均为 true 时执行指定的 Job。
 * @property onAllSucceeded 在所有结果均为 true 时调用的 Job 工厂函数。
 */
class AllSucceededCallback(
    private val onAllSucceeded: () -> Job
) : (Map<*, *>) -> Unit {
    override fun invoke(result: Map<*, *>) {
        // A non-Boolean value makes the cast throw; an empty map counts as success.
        val allSucceeded = result.values.all { success -> success as Boolean }
        if (allSucceeded) {
            onAllSucceeded()
        }
    }
}
