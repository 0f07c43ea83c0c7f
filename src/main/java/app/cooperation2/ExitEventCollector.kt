/*
 * Passes only ExitGroupEvent values downstream and drops all other emitted values without error.
 */
package app.cooperation2

import kotlinx.coroutines.flow.FlowCollector

class ExitEventCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val event = value as? ExitGroupEvent ?: return
        downstream.emit(event as T)
    }
}
