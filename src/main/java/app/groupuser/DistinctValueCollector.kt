package app.groupuser

import app.service.EventBus
import kotlinx.coroutines.flow.FlowCollector

/** Forwards every value except the EventBus sentinel. */
class DistinctValueCollector(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {
    /**
     * Uses equals, so any value equal to EventBus.EMPTY is dropped; everything else passes through.
     */
    override suspend fun emit(value: Any?) {
        if (value != EventBus.EMPTY) {
            downstream.emit(value)
        }
    }
}
