/*
 * Reacts to each GroupExitEvent by asking the fragment's view model to reload its member list.
 */
package com.tencent.qcloud.smh.drive.browse.shared

import app.cooperation2.GroupExitEvent
import kotlinx.coroutines.flow.FlowCollector

class RefreshCollector(private val fragment: SharedUserManageFragment) : FlowCollector<GroupExitEvent> {
    override suspend fun emit(it: GroupExitEvent) {
        fragment.mViewModel.refreshList(true)
    }
}
