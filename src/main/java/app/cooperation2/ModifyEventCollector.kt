/*
 * Passes only ModifyGroupEvent values downstream and drops all other emitted values without error.
 */
package app.cooperation2

import kotlinx.coroutines.flow.FlowCollector

class ModifyEventCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val event = value as? ModifyGroupEvent ?: return
        downstream.emit(event as T)
    }
}
