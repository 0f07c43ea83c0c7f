/*
 * observe suspends while the directory flow is collected, passing its values through
 * ContextMappingCollector to a SortOrderCollector for the same fragment.
 */
package com.tencent.qcloud.smh.drive.browse.file

import app.browse.fragment.ContextMappingCollector

internal class SortOrderObserver(
    private val fragment: FileListFragment
) {
    suspend fun observe() {
        fragment.mViewModel.getDirectoryRef().flow.collect(
            ContextMappingCollector(SortOrderCollector(fragment))
        )
    }
}
