/*
 * Forwards every value to the downstream collector except those equal to EventBus.EMPTY, which
 * never reach consumers.
 */
package app.cooperation2

import app.service.EventBus
import kotlinx.coroutines.flow.FlowCollector

/**
 * 丢掉我们的所有sentinel数据
 */
class SentinelDropCollector<T>(private val downstream: FlowCollector<T>):FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value != EventBus.EMPTY) {
            downstream.emit(value)
        }
    }
}
