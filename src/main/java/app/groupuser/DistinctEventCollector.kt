package app.groupuser

import app.service.EventBus
import kotlinx.coroutines.flow.FlowCollector

class DistinctEventCollector(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {

    /**
     * Same filter as DistinctValueCollector: values equal to EventBus.EMPTY never reach downstream.
     */
    override suspend fun emit(value: Any?) {
        if (value != EventBus.EMPTY) {
            // only forward values other than the sentinel
            downstream.emit(value)
        }
    }
}
