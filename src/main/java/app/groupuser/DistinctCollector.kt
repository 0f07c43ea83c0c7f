/*
 * Wraps another FlowCollector and forwards each emitted value to it unless the value equals
 * EventBus.EMPTY, which is dropped without reaching the wrapped collector.
 */
package app.groupuser

import app.service.EventBus
import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤哨兵值的收集器
 *
 * 职责：过滤 EventBus 的哨兵值（sentinel），只转发真实事件
 *
 * @param collector 被包装的真实收集器
 */
internal class DistinctCollector<T>(
    private val collector: FlowCollector<T>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (value != EventBus.EMPTY) {
            collector.emit(value)
        }
    }
}
