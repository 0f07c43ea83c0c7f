/*
 * Caches media search results in Room as a context row per search plus media rows tagged with
 * context_id, space_id and path. Whole searches are saved through insertSearchMediaContent and
 * watched through observeSearchMediaContent. Move, delete and favorite events from elsewhere are
 * then applied to the cached rows by path so results stay current without searching again.
 */
package app.search

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.files2.getFileName
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.bean.Range
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMedia
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContent
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContext
import kotlinx.coroutines.flow.Flow

@Dao
interface SearchMediaDao {

    /**
     * REPLACE overwrites any stored row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSearchMedias(searchMedias: List<SearchMedia>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSearchMediaContext(context: SearchMediaContext)

    /**
     * The Flow emits again whenever the queried tables change, and emits null when no context has
     * that id.
     */
    @Query("SELECT * FROM search_media_context WHERE id = :searchContextId")
    @Transaction
    fun observeSearchMediaContent(searchContextId: Long): Flow<SearchMediaContent?>

    /**
     * A null signature compares as SQL NULL, which matches no row, so the result is null.
     */
    @Query("SELECT * FROM search_media_context WHERE signature = :signature")
    suspend fun getSearchContextBySignature(signature: String?): SearchMediaContext?

    @Query("DELETE FROM search_media_context")
    suspend fun deleteAllSearchMediaContexts()

    /**
     * Called before deleting contexts in clear, inside the same transaction, so no media row is
     * left pointing at a removed context.
     */
    @Query("DELETE FROM search_media")
    suspend fun deleteAllMedias()

    // 取该空间最近的一次搜索上下文
    @Query("SELECT * FROM search_media_context WHERE space_id = :spaceId ORDER BY id DESC LIMIT 1")
    suspend fun findLatestContextBySpace(spaceId: String): SearchMediaContext?

    @Transaction
    suspend fun clear() {
        deleteAllMedias()
        deleteAllSearchMediaContexts()
    }

    /**
     * Writes the context and its items in one transaction, so an observer never sees a context
     * without its items.
     */
    @Transaction
    suspend fun insertSearchMediaContent(content: SearchMediaContent) {
        insertSearchMediaContext(content.context)
        insertSearchMedias(content.items)
    }

    /**
     * Only the destination path is used, and the row is looked up in the source's space.
     */
    @Transaction
    suspend fun moveSearchMedia(moves: Map<SMHMediaLocator, SMHMediaLocator>) {
        moves.forEach { (from, to) ->
            updateSearchMediaPath(
                locator = from,
                path = to.path
            )
        }
    }


    /**
     * Only the newest context of the space (highest id) is changed, and the call returns without
     * writing when no context or no row at the old path exists.
     */
    @Transaction
    suspend fun updateSearchMediaPath(locator: SMHMediaLocator, path: String) {
        val context = findLatestContextBySpace(locator.spaceId) ?: return
        val targetName = path.getFileName()
        val targetMedia = getSearchMediaByPath(contextId = context.id, spaceId = locator.spaceId, path = locator.path) ?: return
        // 目标路径上已有的结果先删除，避免重复
        val existMedia = getSearchMediaByPath(context.id, locator.spaceId, path)
        // Without this delete, the context would keep two rows with the same path after the move.
        if (existMedia != null)
            deleteSearchMedia(existMedia)
        // Highlights are cleared because their ranges were computed against the old name.
        updateSearchMedia(context.id, targetMedia.id, name = targetName, path = path, emptyList())
    }

    @Transaction
    suspend fun deleteSearchMediasByLocator(locators: List<SMHMediaLocator>) {
        // Matches by space and path across every context, not only the newest.
        locators.forEach {
            deleteSearchMediaByPath(spaceId = it.spaceId, path = it.path)
        }
    }


    @Query("UPDATE search_media SET name = (:name), path = (:path), high_light = :highLight WHERE context_id = :searchContextId AND id = :searchMediaId")
    suspend fun updateSearchMedia(
        searchContextId: Long,
        searchMediaId: Long,
        name: String,
        path: String,
        highLight: List<Range>
    )

    @Query("SELECT * FROM search_media WHERE context_id = :contextId AND space_id = :spaceId AND path = :path")
    suspend fun getSearchMediaByPath(
        contextId: Long,
        spaceId: String,
        path: String
    ): SearchMedia?

    @Delete
    suspend fun deleteSearchMedia(searchMedia: SearchMedia)

    @Query("DELETE FROM search_media WHERE space_id = :spaceId AND path = :path")
    suspend fun deleteSearchMediaByPath(spaceId: String, path: String)

    /**
     * Matches on path alone, so rows in every space and context with that path are updated.
     */
    @Query("UPDATE search_media SET favorite_id = (:favoriteId) WHERE path = :smhKey")
    suspend fun updateSearchMediaFavoriteId(smhKey: String, favoriteId: Long?)

    @Query("UPDATE search_media SET favorite_id = NULL WHERE favorite_id in (:favoriteIds)")
    suspend fun clearSearchMediasFavoriteId(favoriteIds: List<Long>)

}
