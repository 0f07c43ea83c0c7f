package app.history.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContext
import kotlinx.coroutines.flow.Flow

/**
 * 文件历史版本（history_media_context、history_media），一个文件（space_id + path）一页；由 HistoryMediaDaoImpl 实现。
 */
@Dao
interface HistoryMediaDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertContext(context: HistoryMediaContext)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMedia(mediaList: List<HistoryMedia>)

    @Query("DELETE FROM history_media WHERE context_id = :contextId")
    suspend fun deleteMediaByContextId(contextId: Long)

    @Query("UPDATE history_media SET is_latest_version = :isLatest WHERE context_id = :contextId AND history_id = :historyId")
    suspend fun updateLatestVersion(contextId: Long, historyId: Long, isLatest: Boolean)

    @Query("DELETE FROM history_media WHERE history_id in (:historyIds)")
    suspend fun deleteByHistoryIds(historyIds: List<Long>)

    @Query("SELECT * FROM history_media_context WHERE space_id = :spaceId AND path = :smhKey")
    suspend fun getContext(spaceId: String, smhKey: String): HistoryMediaContext?

    @Query("SELECT * FROM history_media WHERE context_id = :contextId AND is_latest_version = 1")
    suspend fun getLatestMedia(contextId: Long): HistoryMedia?

    @Transaction
    @Query("SELECT * FROM history_media_context WHERE space_id = :spaceId AND path = :smhKey")
    fun observeContent(spaceId: String, smhKey: String): Flow<HistoryMediaContent>

    /**
     * 把 historyId 设为最新版本，原来的最新版本取消
     */
    @Transaction
    suspend fun setLatestVersion(contextId: Long, historyId: Long) {
        getLatestMedia(contextId)?.let { updateLatestVersion(contextId, it.historyId, false) }
        updateLatestVersion(contextId, historyId, true)
    }

    /**
     * 用新内容替换这一页：先删掉原有版本，再写入页与版本
     */
    @Transaction
    suspend fun replaceContent(content: HistoryMediaContent) {
        deleteMediaByContextId(content.context.id)
        insertContext(content.context)
        insertMedia(content.items)
    }

    /**
     * 写入页与版本，已有的按主键覆盖
     */
    @Transaction
    suspend fun upsertContent(content: HistoryMediaContent) {
        insertContext(content.context)
        insertMedia(content.items)
    }
}
