package sharing

import app.service.EventBus
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards every value except EventBus.EMPTY to the wrapped collector.
 */
class DistinctFlowCollector<T>(private val delegate: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value != EventBus.EMPTY)
            delegate.emit(value)
    }

}
