/*
 * Forwards each emitted value to a TeamUserEvent collector, casting it on the way.
 */
package app.search4

import com.tencent.dcloud.common.protocol.iblock.organization.TeamUserEvent
import kotlinx.coroutines.flow.FlowCollector

class TeamUserEventFilter<T>(private val downstream: FlowCollector<TeamUserEvent>) : FlowCollector<T> {

   override suspend fun emit(value: T) {
        // A null value or one that is not a TeamUserEvent makes this cast throw.
        downstream.emit(value as TeamUserEvent)
    }
}
