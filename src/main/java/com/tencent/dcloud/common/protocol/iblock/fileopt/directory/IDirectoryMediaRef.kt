/*
 * Describes a handle to one directory listing, built from its DirectoryMediaContext and a Flow of
 * its content. Refreshing, paging, reordering and renaming are suspend calls that report through
 * SMHResult, and hasMore tells whether another page can be loaded. The holder calls release once
 * it stops using the handle.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.directory

import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.ConflictStrategy
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType

import kotlinx.coroutines.flow.Flow

interface IDirectoryMediaRef {
    val directoryMediaContext: DirectoryMediaContext
    val flow: Flow<DirectoryMediaContent>

    fun setDataStateChangeListener(listener: (Boolean) -> Unit)

    fun directoryPath(): String

    suspend fun refresh(checkUpdate: Boolean): SMHResult<Unit>

    suspend fun loadMore(): SMHResult<Unit>

    fun hasMore(): Boolean

    suspend fun refreshOrder(orderType: OrderType, orderDirection: OrderDirection): SMHResult<Unit>

    suspend fun renameMedia(
        media: DirectoryMedia,
        targetName: String,
        conflictStrategy: ConflictStrategy,
    ): SMHResult<Unit>

    /**
     * Stops following the order setting; the holder calls it once it no longer uses this reference.
     */
    fun release()
}
