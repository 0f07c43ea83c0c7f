/*
 * Passes each loading state from a FileOpViewModel flow to the fragment's setLoading, with its
 * flag and text.
 */
package com.tencent.dcloud.common.widget.arch

import app.activity.FileOpViewModel
import kotlinx.coroutines.flow.FlowCollector

class FragmentLoadingCollector(
    private val fragment: BaseVMFragment
) : FlowCollector<FileOpViewModel.LoadingState> {
    override suspend fun emit(value: FileOpViewModel.LoadingState) {
        fragment.setLoading(value.isLoading, value.text)
    }
}
