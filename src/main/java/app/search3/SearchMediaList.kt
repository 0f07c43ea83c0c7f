/*
 * Backs a media search list. Results are observed from the local search database under this
 * context's id. searchMore starts a SearchMediaTask through the event manager to fetch more
 * results. pause flags the most recent task as cancelled, and complete runs a cleanup request for
 * the same context. The latest task is kept in an AtomicReference so that pause can reach it from
 * another coroutine.
 */
package app.search3

import android.content.Context
import app.account.SearchMediaService
import app.remote.events.EventManager
import app.util2.AppUtils
import app.search2.SearchMediaCleanup
import app.search2.SearchMediaTask
import app.sync.ErrorCodes
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.dcloud.common.protocol.iblock.organization.SearchList
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMedia
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContent
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContext
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.atomic.AtomicReference

class SearchMediaList(
    mContext: Context,
    private val searchMediaContext: SearchMediaContext
) : SearchList<SearchMediaContext, SearchMedia, SearchMediaContent>(searchMediaContext) {
    private val currentTask = AtomicReference<SearchMediaTask?>()
    private val executor = EventManager.getInstance()

    override suspend fun sortedBy(list: List<SearchMedia>): List<SearchMedia> {
        // Applies no reordering, so results keep the order the database flow gives.
        return list
    }

    /**
     * Resolved on every access. It throws DATABASE_NOT_FOUND when the service has no database, and
     * that exception leaves databaseListContentFlow uncaught.
     */
    private val mediaDatabase
        get() = SearchMediaService.mediaDatabase
            ?: throw ErrorCodes.DATABASE_NOT_FOUND

    override fun databaseListContentFlow(
        listContext: SearchMediaContext
    ): Flow<SearchMediaContent?> {
        return mediaDatabase.observeSearchMediaContent(searchMediaContext.id)
    }

    override suspend fun searchMore(): SMHResult<Unit> {
        return try {
            val task = SearchMediaTask(searchMediaContext)
            // Stored before the request runs, so a pause during the request reaches this task;
            // each call replaces the previous task.
            currentTask.set(task)
            AppUtils.executeRequest(executor, task)
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    override suspend fun pause(): SMHResult<Unit> {
        // Only sets the flag on the latest task, and reports success even when no search has
        // started.
        currentTask.get()?.cancelled?.set(true)
        return SMHResult.Success(Unit)
    }

    override suspend fun complete(): SMHResult<Unit> {
        // Unlike searchMore, this does not catch exceptions from the request.
        return AppUtils.executeRequest(executor, SearchMediaCleanup(searchMediaContext))
    }
}
