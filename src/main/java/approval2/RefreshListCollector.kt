/*
 * Casts each value to ApprovalChangedEvent, imported here as RefreshList, and forwards it; any
 * other type throws ClassCastException.
 */
package approval2

import approval.ApprovalChangedEvent as RefreshList
import kotlinx.coroutines.flow.FlowCollector

/**
 * 刷新列表的通知回调
 */
class RefreshListCollector<T>(private val downstream: FlowCollector<RefreshList>):
		FlowCollector<T> {
	override suspend fun emit(roleValue: T) {
		val value = roleValue as RefreshList
		downstream.emit(value)
	}
}
