/*
 * Declares the same members with the same signatures as IAuthorizedMediaRef, but as a separate
 * type, so one cannot be passed where the other is expected.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.authority

import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContent
import kotlinx.coroutines.flow.Flow

interface IReceivedAuthorizedMediaRef {
    fun hasMore(): Boolean

    val flow: Flow<AuthorizedDirectoryContent>

    suspend fun refresh(checkUpdate: Boolean): SMHResult<Unit>

    suspend fun loadMore(): SMHResult<Unit>

    /**
     * Takes the same OrderType and OrderDirection pair that DirectoryOrder stores.
     */
    suspend fun refreshOrder(
        orderType: OrderType,
        orderDirection: OrderDirection
    ): SMHResult<Unit>
}
