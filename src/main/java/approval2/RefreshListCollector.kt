package approval2

import kotlinx.coroutines.flow.FlowCollector

/**
 * 刷新列表的通知回调
 */
class RefreshListCollector<T>(private val downstream: FlowCollector<RefreshEvent>):
		FlowCollector<T> {
	override suspend fun emit(roleValue: T) {
		// Unchecked cast: a value that is not RefreshEvent throws ClassCastException during
		// collection.
		val value = roleValue as RefreshEvent
		downstream.emit(value)
	}
}
