package app.directory

import android.content.Context

import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.ConflictStrategy
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AlteTix
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AlteTixContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AlteTixContext
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.IAlteTixRef

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import app.service.AsyncExecutors
import app.service.findBlock
import app.files2.joinPath
import app.altetix.AlteTixRepository

class AlteTixRefImpl(mContext: Context, private val spaceId: String, val repository: AlteTixRepository) : IAlteTixRef {

    /**
     * Fixed at construction; later changes to repository.currentContext do not change the path
     * used for renames. The cast throws if the context is not a AlteTixContext.
     */
    private val path: String = (repository.currentContext as AlteTixContext).path

    /**
     * Every order emitted by the file block is applied to the repository. No Job is kept, so
     * collection lasts as long as AsyncExecutors.scope or the flow.
     */
    init {
        AsyncExecutors.scope.launch {
            val order = findBlock(IBFileOpt::class.java)
                .alteTixOrderFlow
            order.collect(DirectoryOrderCollector(this@AlteTixRefImpl))
        }
    }

    // Reads the current context on each call, unlike path.
    override val alteTixContext: AlteTixContext
        get() = repository.currentContext as AlteTixContext

    override suspend fun refresh(retryOnError: Boolean): SMHResult<Unit> {
        return repository.refresh(retryOnError)
    }

    /**
     * The repository is not updated here. The new order reaches it through the flow collected in
     * init, and Success is returned whatever happens to that update.
     */
    override suspend fun refreshOrder(orderType: OrderType, orderDirection: OrderDirection): SMHResult<Unit> {
        findBlock(IBFileOpt::class.java)
            .refreshAlteTixOrder(orderType, orderDirection)
        return SMHResult.Success(Unit)
    }

    @Suppress("UNCHECKED_CAST")
    override val flow: Flow<AlteTixContent>
        get() = repository.observeItems() as Flow<AlteTixContent>

    override fun hasMore(): Boolean {
        return repository.hasMore()
    }

    override suspend fun loadMore(): SMHResult<Unit> {
        return repository.loadNextPage()
    }

    override suspend fun renameMedia(media: AlteTix, newName: String, conflictStrategy: ConflictStrategy): SMHResult<Unit> {
        // Targets the media inside the directory fixed at construction.
        val currentPath = path.joinPath(media.name)
        val smhMediaLocator = SMHMediaLocator(spaceId, currentPath, null)
        // Directories and files go through separate rename calls.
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
        // Replaces any listener set earlier.
        repository.loadingCallback = e
    }

}
