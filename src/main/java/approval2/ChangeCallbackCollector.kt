/*
 * Casts each emitted value to RoleChange and forwards it; any other type throws
 * ClassCastException.
 */
package approval2

import app.permission.RoleChange
import kotlinx.coroutines.flow.FlowCollector

class ChangeCallbackCollector<T>(private val downstream: FlowCollector<RoleChange>):
		FlowCollector<T> {
	override suspend fun emit(roleValue: T) {
		val value = roleValue as RoleChange
		downstream.emit(value)
	}
}
