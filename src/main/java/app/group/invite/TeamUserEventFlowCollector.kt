/*
 * Forwards each value to a TeamUserEvent collector by casting it, so a value of another type
 * throws ClassCastException.
 */
package app.group.invite

import com.tencent.dcloud.common.protocol.iblock.organization.TeamUserEvent
import kotlinx.coroutines.flow.FlowCollector

internal class TeamUserEventFlowCollector<T>(
    private val downstream: FlowCollector<TeamUserEvent>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        downstream.emit(value as TeamUserEvent)
    }
}
