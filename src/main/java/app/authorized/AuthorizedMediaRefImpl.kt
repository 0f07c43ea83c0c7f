/*
 * Exposes an authorized-directory repository through IAuthorizedMediaRef by passing each call
 * straight to it. The class keeps no state of its own beyond the repository reference, so paging,
 * refresh and ordering all live in the repository. Each SMHResult comes back unchanged. Collectors
 * of flow only receive non-null content.
 */
package app.authorized

import android.content.Context

import authorized.directory.AuthorizedDirectoryRepository

import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.dcloud.common.protocol.iblock.fileopt.authority.IAuthorizedMediaRef
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

internal class AuthorizedMediaRefImpl(
    mContext: Context,
    mRepository: AuthorizedDirectoryRepository
) : IAuthorizedMediaRef {

    private val repository: AuthorizedDirectoryRepository = mRepository

    /**
     * A new filtered Flow is built on every read of this property; null emissions from
     * observeItems are dropped.
     */
    override val flow: Flow<AuthorizedDirectoryContent>
        get() = repository.observeItems().filterNotNull()

    override suspend fun loadMore(): SMHResult<Unit> {
        // Success or failure of the next-page fetch is reported only through the returned
        // SMHResult.
        return repository.loadNextPage()
    }

    override suspend fun refresh(force: Boolean): SMHResult<Unit> {
        return repository.refresh(force)
    }

    override suspend fun refreshOrder(
        type: OrderType,
        direction: OrderDirection
    ): SMHResult<Unit> {
        // Passes the sort type and direction on as given; no order is remembered here.
        return repository.updateOrder(type, direction)
    }

    override fun hasMore(): Boolean {
        // Answers from the repository's paging state, so it reflects the last loadMore or refresh
        // the repository completed.
        return repository.hasMore()
    }
}
