/*
 * On each emitted directory context, refreshes the fragment's empty view and, if a sort dialog
 * exists, replaces its items with options built from the context's order type and direction.
 */
package com.tencent.qcloud.smh.drive.browse.file

import app.share3.SortOptionFactory
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext
import kotlinx.coroutines.flow.FlowCollector

internal class SortOrderCollector(
    private val fragment: FileListFragment
) : FlowCollector<DirectoryMediaContext> {
    override suspend fun emit(value: DirectoryMediaContext) {
        fragment.updateEmptyView()
        // A null sortDialog skips the rebuild.
        fragment.sortDialog?.run {
            sortItems = ArrayList(
                SortOptionFactory.buildSortOptions(
                    fragment.context,
                    value.orderType,
                    value.orderDirection
                )
            )
        }
    }
}
