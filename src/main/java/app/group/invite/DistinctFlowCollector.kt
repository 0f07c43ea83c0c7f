package app.group.invite

import app.service.EventBus
import kotlinx.coroutines.flow.FlowCollector

/**
 * Equal consecutive values are not filtered; repeats reach downstream.
 */
internal class DistinctFlowCollector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {

    // Forwards every value except the event bus's placeholder value.
    override suspend fun emit(value: T) {
        if (value != EventBus.EMPTY) {
            downstream.emit(value)
        }
    }
}
