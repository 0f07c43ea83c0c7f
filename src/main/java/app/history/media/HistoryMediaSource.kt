/*
 * Local store for history listings: reads and writes HistoryMediaContent through the user
 * database's history media DAO, keyed by the context's spaceId and smhKey.
 */
package app.history.media

import app.db.session.FileDbHolder
import app.listing.LocalSource
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class HistoryMediaSource(val context: HistoryMediaContext): LocalSource<HistoryMediaContext, HistoryMedia, HistoryMediaContent>(context) {
    override fun observe(): Flow<HistoryMediaContent?> {
        // userDb!! throws if no user database is set; a null flow from the DAO becomes an empty
        // flow.
        return FileDbHolder.userDb!!.historyMediaDao().observeContent(
            context.spaceId,
            context.smhKey
        ) ?: emptyFlow()
    }

    override suspend fun insertLocal(value: HistoryMediaContent) {
        // Adds or updates through upsertContent, unlike replaceLocal, which calls replaceContent.
        return FileDbHolder.userDb!!.historyMediaDao().upsertContent(value)
    }

    override suspend fun replaceLocal(value: HistoryMediaContent) {
        return FileDbHolder.userDb!!.historyMediaDao().replaceContent(value)
    }
}
