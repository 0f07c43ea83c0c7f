/*
 * Forwards each value downstream unchanged, except one equal to EventBus.EMPTY by equals, which is
 * dropped.
 */
package approval2

import app.service.EventBus
import kotlinx.coroutines.flow.FlowCollector

/**
 * 如果收到的是未设置的值，就略过
 */
class UnsetValueFilterCollector<T>(private val downstream: FlowCollector<T>):
		FlowCollector<T> {
	override suspend fun emit(roleValue: T) {
		val unsetValue = EventBus.EMPTY
		if (roleValue != unsetValue) {
			downstream.emit(roleValue)
		}
	}
}
