/*
 * Passes values to the downstream collector unchanged, silently skipping any value that equals
 * EventBus.EMPTY.
 */
package approval2

import app.service.EventBus
import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤掉未设置的值后转发给下游
 */
class ValueChangeCollector<T>(private val downstream: FlowCollector<T>):
		FlowCollector<T> {
	override suspend fun emit(roleValue: T) {
		// 未设置的值不向下游发送
		val unsetValue = EventBus.EMPTY
		if (roleValue != unsetValue) {
			downstream.emit(roleValue)
		}
	}
}
