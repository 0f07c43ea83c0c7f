/*
 * Room DAO for file version history. The abstract queries are implemented by HistoryMediaDaoImpl,
 * and the default methods chain them inside @Transaction so that each multi-step write commits or
 * rolls back as one unit.
 */
package app.history.db

import androidx.room.Dao
import androidx.room.Transaction
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContext
import kotlinx.coroutines.flow.Flow

/**
 * 文件历史版本表（history_media_context / history_media），由 HistoryMediaDaoImpl 实现。
 */
@Dao
interface HistoryMediaDao {

    suspend fun insertContext(context: HistoryMediaContext)

    suspend fun insertMedia(mediaList: List<HistoryMedia>)

    suspend fun deleteMediaByContextId(contextId: Long)

    suspend fun updateLatestVersion(contextId: Long, historyId: Long, isLatest: Boolean)

    suspend fun deleteByHistoryIds(historyIds: List<Long>)

    /** 清空历史版本记录（DELETE FROM history_media）。 */
    suspend fun clear()

    suspend fun getContext(spaceId: String?, smhKey: String?): HistoryMediaContext?

    suspend fun getLatestMedia(contextId: Long): HistoryMedia?

    suspend fun getMediaByContextAndHistory(contextId: Long, historyId: Long): HistoryMedia?

    fun observeContent(spaceId: String?, smhKey: String?): Flow<HistoryMediaContent>

    /** 旧的最新版本去掉标记，historyId 这一条标为最新。 */
    @Transaction
    suspend fun setLatestVersion(contextId: Long, historyId: Long) {
        // Unmarks the row currently flagged as latest, if there is one. When that row is historyId
        // itself, the next line marks it again.
        getLatestMedia(contextId)?.let { updateLatestVersion(contextId, it.historyId, false) }
        updateLatestVersion(contextId, historyId, true)
    }

    /** 刷新第一页：删掉该上下文的旧记录，再写入上下文和新记录。 */
    @Transaction
    suspend fun replaceContent(content: HistoryMediaContent) {
        // Deleting first removes old first-page rows that the new result no longer holds, so they
        // do not stay under this context.
        deleteMediaByContextId(content.context.id)
        insertContext(content.context)
        insertMedia(content.items)
    }

    /** 追加一页：写入上下文和记录。 */
    @Transaction
    suspend fun upsertContent(content: HistoryMediaContent) {
        // Nothing is deleted here, so rows from earlier pages stay and this page's rows are added
        // to them.
        insertContext(content.context)
        insertMedia(content.items)
    }
}
