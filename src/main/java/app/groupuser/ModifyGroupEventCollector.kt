/*
 * Casts each incoming value to ModifyGroupEvent and forwards it downstream; a value of another
 * type fails the cast.
 */
package app.groupuser

import app.cooperation2.ModifyGroupEvent
import kotlinx.coroutines.flow.FlowCollector

class ModifyGroupEventCollector(
    private val downstream: FlowCollector<ModifyGroupEvent>
) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val e = value as ModifyGroupEvent
        downstream.emit(e)
    }
}
