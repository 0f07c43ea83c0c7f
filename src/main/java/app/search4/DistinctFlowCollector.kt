package app.search4

import app.service.EventBus
import kotlinx.coroutines.flow.FlowCollector

// Forwards every value except the bus's empty marker
class DistinctFlowCollector<T>(val collector: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Compared with equals, so any value equal to the marker is dropped downstream.
        if (value != EventBus.EMPTY) {
            collector.emit(value)
        }
    }
}
