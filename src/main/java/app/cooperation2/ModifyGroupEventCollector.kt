/*
 * Casts each emitted value to ModifyGroupEvent and forwards it downstream, so a value of another
 * type throws ClassCastException.
 */
package app.cooperation2

import kotlinx.coroutines.flow.FlowCollector

class ModifyGroupEventCollector<T>(private val downstream: FlowCollector<ModifyGroupEvent>):FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit(value as ModifyGroupEvent)
    }
}
