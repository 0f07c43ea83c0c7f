/*
 * Passes only CreateCooperationEvent values to the downstream collector and silently drops every
 * other value.
 */
package app.cooperation2

import app.cooperation.CreateCooperationEvent
import kotlinx.coroutines.flow.FlowCollector

class CreateEventCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val event = value as? CreateCooperationEvent ?: return
        downstream.emit(event as T)
    }
}
