package app.history.media

import app.db.session.FileDbHolder
import app.listing.LocalSource
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class HistoryMediaSource(val context: HistoryMediaContext): LocalSource<HistoryMediaContent>(context) {
    override fun observe(): Flow<HistoryMediaContent> {
        // userDb!! throws if no user database is open. A null DAO flow becomes an empty flow, so
        // observers get no emissions and no error.
        return FileDbHolder.userDb!!.recycledMediaDao().getContentFlow(
            context.spaceId,
            context.smhKey
        ) ?: emptyFlow()
    }

    override suspend fun insert(item: HistoryMediaContent) {
        return FileDbHolder.userDb!!.recycledMediaDao().insertContent(item)
    }

    override suspend fun delete(item: HistoryMediaContent) {
        return FileDbHolder.userDb!!.recycledMediaDao().deleteContent(item)
    }
}
