/*
 * Passes values to the downstream collector unless they equal EventBus.EMPTY, which is dropped
 * without any signal.
 */
package app.cooperation2

import app.service.EventBus
import kotlinx.coroutines.flow.FlowCollector

class SentinelFilterCollector2<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value != EventBus.EMPTY) {
            downstream.emit(value)
        }
    }
}
