/*
 * Builds the HistoryMediaSync used for file history. It loads or creates the stored
 * HistoryMediaContext for a space and key, and feeds it to a local HistoryMediaSource. That source
 * is paired in a DirectoryMediaRepository with a remote fetcher for the current organization.
 * HistoryMediaRemoteSource is the media package's HistoryMediaFetcher class, imported under an
 * alias.
 */
package app.history

import android.content.Context
import app.api.ApiException
import app.collection.CollectionManager
import app.db.session.FileDbHolder
import app.directorymedia.DirectoryMediaRepository
import app.history.media.HistoryMediaFetcher as HistoryMediaRemoteSource
import app.history.media.HistoryMediaSource
import app.history.sync.HistoryMediaSync
import app.service.findBlock
import app.sync.ErrorCodes
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContext
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

object HistoryMediaFetcher {

    suspend fun fetchMediaContext(key: String, spaceId: String): HistoryMediaContext {
        // The user database must already be open. A null userDb throws here, and openHistory does
        // not turn that into null.
        val db = FileDbHolder.userDb!!
        val dao = db.historyMediaDao()
        // Get-or-create: when no row exists, it inserts a context holding only spaceId and key,
        // then reads it back so the stored row is returned. A second miss throws
        // DATABASE_NOT_FOUND.
        return dao.getContext(spaceId, key) ?: run {
            dao.insertContext(HistoryMediaContext(spaceId = spaceId, smhKey = key))
            dao.getContext(spaceId, key) ?: throw ErrorCodes.DATABASE_NOT_FOUND
        }
    }

    suspend fun openHistory(
        context: Context,
        key: String,
        spaceId: String,
        startTime: Long?
    ): HistoryMediaSync? {
        // Only ApiException is turned into null; any other exception reaches the caller.
        try {
            val ctx = fetchMediaContext(key, spaceId)
            val source = HistoryMediaSource(ctx)
            // A current organization is required, otherwise ORGANIZATION_NOT_FOUND is thrown.
            val fetcher = HistoryMediaRemoteSource(
                findBlock<IBOrganization>().currentOrganization ?: throw ErrorCodes.ORGANIZATION_NOT_FOUND,
                spaceId = spaceId,
                path = key,
                startTime = startTime,
                userCollection = CollectionManager.instance.createUserCollection()
            )
            val repo = DirectoryMediaRepository(source, fetcher)
            return HistoryMediaSync(context, spaceId, repo)
        } catch (e: ApiException) {
            return null
        }
    }
}
