/*
 * Forwards each loading state emitted by a FileOpViewModel flow to the activity's toggleLoading,
 * passing its flag and text.
 */
package com.tencent.dcloud.common.widget.arch

import app.activity.FileOpViewModel
import kotlinx.coroutines.flow.FlowCollector

class ActivityEventCollector(
    private val activity: BaseVMActivity
) : FlowCollector<FileOpViewModel.LoadingState> {
    override suspend fun emit(value: FileOpViewModel.LoadingState) {
        activity.toggleLoading(value.isLoading, value.text)
    }
}
