package sharing

import app.service.EventBus
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards every value except EventBus.emptyEvent to the wrapped collector.
 */
class DistinctFlowCollector<T>(private val delegate: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value != EventBus.emptyEvent)
            delegate.emit(value)
    }

}
