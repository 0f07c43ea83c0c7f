/*
 * Records a tapped group on the host panel and loads its children on the main dispatcher, with
 * host.dirty as a busy flag.
 */
package app.groupselect

import app.service.AsyncExecutors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TeamClickLambda(private val host: TreeSelectPanel) : Function1<GroupBean, Unit> {
    override fun invoke(item: GroupBean) {
        // Ignore clicks while a previous load is still running
        if (host.dirty) return
        host.currentGroup = item
        host.dirty = true
        AsyncExecutors.scope.launch(Dispatchers.Main) {
            try {
                host.loadChildren(item)
            } finally {
                // Cleared in finally so a failing load does not block later clicks.
                host.dirty = false
            }
        }
    }
}
