/*
 * Adapts a fragment's refresh to a flow collector, so every approval-changed event it receives
 * reloads that ApprovalFragment's list.
 */
package com.tencent.qcloud.smh.drive.browse.approval

import approval.ApprovalChangedEvent as RefreshEvent
import kotlinx.coroutines.flow.FlowCollector

class ApprovalRefreshCollector(private val fragment: ApprovalFragment) :
    FlowCollector<RefreshEvent> {

    override suspend fun emit(value: RefreshEvent) {
        fragment.refresh()
    }
}
