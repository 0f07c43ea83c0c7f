package app.cooperation2

import app.service.EventBus
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on every value except the one equal to EventBus.EMPTY.
 */
class SentinelFilterCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // the sentinel value is not passed downstream
        if (value == EventBus.EMPTY) return
        downstream.emit(value)
    }
}
