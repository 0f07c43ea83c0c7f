/*
 * Casts each incoming value to ExitGroupEvent and re-emits it downstream; any value of another
 * type fails the cast.
 */
package app.groupuser

import app.cooperation2.ExitGroupEvent
import kotlinx.coroutines.flow.FlowCollector

class ExitGroupEventCollector(
    private val downstream: FlowCollector<ExitGroupEvent>
) : FlowCollector<Any?> {
    
    override suspend fun emit(value: Any?) {
        val e = value as ExitGroupEvent
        downstream.emit(e)
    }
}
