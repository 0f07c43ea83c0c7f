/*
 * Casts each emitted value to ExitGroupEvent and forwards it downstream, so a value of another
 * type throws ClassCastException.
 */
package app.cooperation2

import kotlinx.coroutines.flow.FlowCollector

class ExitGroupEventCollector<T>(private val downstream: FlowCollector<ExitGroupEvent>):FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit(value as ExitGroupEvent)
    }
}
