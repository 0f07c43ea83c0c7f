/*
 * Forwards each value to an AddMemberEvent collector after casting it; a value of any other type
 * throws ClassCastException.
 */
package app.groupuser

import com.tencent.dcloud.common.protocol.iblock.organization.AddMemberEvent
import kotlinx.coroutines.flow.FlowCollector

class AddMemberEventCollector<T>(
    private val downstream: FlowCollector<AddMemberEvent>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit(value as AddMemberEvent)
    }

}
