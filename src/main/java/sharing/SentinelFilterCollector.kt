package sharing

import app.service.EventBus
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filters out sentinel values before forwarding to the downstream collector.
 */
class SentinelFilterCollector(
    private val collector: FlowCollector<Any?>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Values equal to the sentinel are dropped; every other value is forwarded unchanged.
        if (value != EventBus.EMPTY) {
            collector.emit(value)
        }
    }
}
