package app.groupuser

import app.service.EventBus
import app.permission.RoleChange as ChangeCallBack
import com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.map

/**
 * Applies the role of each ChangeCallBack whose add is false to the selected items. Callbacks with
 * add true are ignored.
 */
suspend fun PermissionObserverCoroutine(fragment: SharedManageFragment) {
    // The bus emits a placeholder value that is dropped before casting
    EventBus.observe<ChangeCallBack>().filterNot { it == EventBus.EMPTY }.map { it as ChangeCallBack }
        .collectLatest { it ->
            if (!it.add) {
                fragment.mViewModel.applyRoleToSelected(it.role)
            }
        }
}
