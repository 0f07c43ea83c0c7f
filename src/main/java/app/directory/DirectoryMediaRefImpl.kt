/*
 * Keeps one directory of a space in sync with a DirectoryMediaRepository and exposes it through
 * IDirectoryMediaRef. Refresh, paging, item observation and the loading listener are passed
 * straight to the repository, while sort orders and renames go through the IBFileOpt block.
 * Construction starts a coroutine that applies every order the block emits, so each instance must
 * be released to stop that work. Renames build their target from the directory path captured at
 * construction.
 */
package app.directory

import android.content.Context

import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.ConflictStrategy
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.IDirectoryMediaRef

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import app.service.AsyncExecutors
import app.service.findBlock
import app.files2.joinPath
import app.directorymedia.DirectoryMediaRepository

class DirectoryMediaRefImpl(mContext: Context, private val spaceId: String, val repository: DirectoryMediaRepository) : IDirectoryMediaRef {

    /**
     * Read once here, so renameMedia and directoryPath keep this path even if the repository's
     * context changes later, whereas directoryMediaContext casts on every access; either cast
     * throws if the context is not a DirectoryMediaContext.
     */
    private val path: String = (repository.currentContext as DirectoryMediaContext).path

    private val orderJob: Job

    /**
     * Every order emitted by the file block is applied to the repository until release() cancels
     * this collection.
     */
    init {
        // Launched in the shared AsyncExecutors.scope, this coroutine is stopped by release()
        // cancelling orderJob.
        orderJob = AsyncExecutors.scope.launch {
            val order = findBlock(IBFileOpt::class.java)
                .directoryMediaOrderFlow
            order.collect(DirectoryOrderCollector(this@DirectoryMediaRefImpl))
        }
    }

    override val directoryMediaContext: DirectoryMediaContext
        get() = repository.currentContext as DirectoryMediaContext

    override suspend fun refresh(retryOnError: Boolean): SMHResult<Unit> {
        return repository.refresh(retryOnError)
    }

    /**
     * The repository is not updated here. The new order reaches it through the flow that orderJob
     * collects, and Success is returned whatever happens to that update.
     */
    override suspend fun refreshOrder(orderType: OrderType, orderDirection: OrderDirection): SMHResult<Unit> {
        findBlock(IBFileOpt::class.java)
            .refreshDirectoryMediaOrder(orderType, orderDirection)
        return SMHResult.Success(Unit)
    }

    /**
     * The cast does not check element types, so a mismatched element fails only where a collector
     * uses it as DirectoryMediaContent.
     */
    @Suppress("UNCHECKED_CAST")
    override val flow: Flow<DirectoryMediaContent>
        get() = repository.observeItems() as Flow<DirectoryMediaContent>

    override fun hasMore(): Boolean {
        return repository.hasMore()
    }

    override suspend fun loadMore(): SMHResult<Unit> {
        return repository.loadNextPage()
    }

    override suspend fun renameMedia(media: DirectoryMedia, newName: String, conflictStrategy: ConflictStrategy): SMHResult<Unit> {
        // The locator is the space id plus the directory path joined with the media's current
        // name, with null as its third argument.
        val currentPath = path.joinPath(media.name)
        val smhMediaLocator = SMHMediaLocator(spaceId, currentPath, null)
        // Only MediaType.dir goes to renameDirectory; every other media type is renamed as a file.
        return if (media.type == MediaType.dir) {
            findBlock(IBFileOpt::class.java)
                .renameDirectory(smhMediaLocator, newName, conflictStrategy)
        } else {
            findBlock(IBFileOpt::class.java)
                .renameFile(smhMediaLocator, newName, conflictStrategy)
        }
    }

    override fun directoryPath(): String {
        return path
    }

    override fun setDataStateChangeListener(e: (Boolean) -> Unit) {
        // Replaces any listener set before; the repository holds the lambda and what it captures
        // until it is replaced.
        repository.loadingCallback = e
    }

    override fun release() {
        // Only the order collection stops; the repository is left as it is and can still be
        // refreshed or paged.
        orderJob.cancel()
    }

}
