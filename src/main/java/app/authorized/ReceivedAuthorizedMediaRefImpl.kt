/*
 * Adapts an AuthorizedDirectoryRepository to IReceivedAuthorizedMediaRef, forwarding content
 * observation, paging, refresh and sort changes without changing arguments or results. No fields
 * besides the repository are kept, so the repository instance passed in decides which directory
 * content is listed. Callers collect flow for content and drive it with loadMore, refresh and
 * refreshOrder.
 */
package app.authorized

import android.content.Context

import authorized.directory.AuthorizedDirectoryRepository

import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.dcloud.common.protocol.iblock.fileopt.authority.IReceivedAuthorizedMediaRef
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

internal class ReceivedAuthorizedMediaRefImpl(
    mContext: Context,
    mRepository: AuthorizedDirectoryRepository
) : IReceivedAuthorizedMediaRef {

    private val repository: AuthorizedDirectoryRepository = mRepository

    /**
     * Each read wraps observeItems in filterNotNull, so subscribers never get a null value.
     */
    override val flow: Flow<AuthorizedDirectoryContent>
        get() = repository.observeItems().filterNotNull()

    override suspend fun loadMore(): SMHResult<Unit> {
        return repository.loadNextPage()
    }

    override suspend fun refresh(force: Boolean): SMHResult<Unit> {
        // force is handed through untouched; how it changes the refresh is up to the repository.
        return repository.refresh(force)
    }

    override suspend fun refreshOrder(
        type: OrderType,
        direction: OrderDirection
    ): SMHResult<Unit> {
        // Returns the repository's result for the order change directly.
        return repository.updateOrder(type, direction)
    }

    override fun hasMore(): Boolean {
        // Delegates to the repository, which tracks whether another page remains.
        return repository.hasMore()
    }
}
