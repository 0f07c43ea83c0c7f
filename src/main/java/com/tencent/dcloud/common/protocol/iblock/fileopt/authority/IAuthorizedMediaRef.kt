/*
 * Declares a paged, sortable source of authorized directory content whose suspend operations
 * return only SMHResult<Unit>, leaving flow as the one typed channel for content.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.authority

import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContent
import kotlinx.coroutines.flow.Flow

interface IAuthorizedMediaRef {
    /**
     * Not a suspend function, unlike the calls below, so it can gate loadMore without a coroutine.
     */
    fun hasMore(): Boolean
    val flow: Flow<AuthorizedDirectoryContent>
    suspend fun refresh(checkUpdate: Boolean): SMHResult<Unit>

    suspend fun loadMore(): SMHResult<Unit>

    suspend fun refreshOrder(
        orderType: OrderType,
        orderDirection: OrderDirection
    ): SMHResult<Unit>
}
