/*
 * Flow collector that finishes the given SharedUserManageActivity for every ExitGroupEvent it
 * receives, whatever the event holds.
 */
package com.tencent.qcloud.smh.drive.browse.shared

import app.cooperation2.ExitGroupEvent
import kotlinx.coroutines.flow.FlowCollector

class FinishOnEmitCollector(val activity: SharedUserManageActivity) : FlowCollector<ExitGroupEvent> {
    override suspend fun emit(value: ExitGroupEvent) {
        activity.finish()
    }
}
