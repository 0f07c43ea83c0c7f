/*
 * Listens on the event bus for role change events and applies each carried role to the selected
 * entries.
 */
package app.groupuser

import app.service.EventBus
import app.permission.RoleChange as ChangeCallBack
import com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNot

suspend fun PermissionObserverCoroutine(fragment: SharedManageFragment) {
    // The bus emits a placeholder value that is dropped
    EventBus.observe<ChangeCallBack>().filterNot { it == EventBus.EMPTY }
        .collectLatest { it ->
            if (!it.add) {
                fragment.mViewModel.applyRoleToSelected(it.role)
            }
        }
}
