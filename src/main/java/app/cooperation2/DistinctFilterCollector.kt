package app.cooperation2

import app.service.EventBus
import kotlinx.coroutines.flow.FlowCollector

/**
 * Only the sentinel is dropped; repeated values still pass through.
 */
class DistinctFilterCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // the sentinel value is not passed downstream
        if (value == EventBus.EMPTY) return
        downstream.emit(value)
    }
}
