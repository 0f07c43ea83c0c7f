/*
 * A process-wide store of startup timings.
 */
package app.config2

/**
 * 启动各阶段的时间点（毫秒字符串），在闪屏结束时上报
 */
object StartupTimings {
    /**
     * LinkedHashMap keeps the stages in the order they were recorded.
     */
    val timings: LinkedHashMap<String, String> = LinkedHashMap()
}
