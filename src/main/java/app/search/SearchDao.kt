/*
 * Room DAO for search history: insert, observe newest first, delete one, clear all, and a count
 * query.
 */
package app.search

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tencent.dcloud.common.protocol.iblock.search.entities.SearchMediaHistory
import kotlinx.coroutines.flow.Flow

/**
 * 搜索历史（search_media_history）。关键词唯一，再次搜索同一关键词时替换旧行，排到最前。
 */
@Dao
interface SearchDao {

    /**
     * On a key clash the old row is removed and the new one inserted. An entity with id 0 gets a
     * fresh, higher id, so it comes first in observeSearch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHistory(history: SearchMediaHistory)

    /**
     * 最近的 limit 条搜索历史，新的在前
     */
    @Query("SELECT * FROM search_media_history ORDER BY id DESC LIMIT :limit")
    fun observeSearch(limit: Int): Flow<List<SearchMediaHistory>>

    @Delete
    suspend fun deleteHistory(history: SearchMediaHistory)

    @Query("DELETE FROM search_media_history")
    suspend fun clearHistory()

    /**
     * 预加载搜索索引：读一次历史表，打开数据库
     */
    @Query("SELECT COUNT(*) FROM search_media_history")
    suspend fun preloadIndex(): Int
}
