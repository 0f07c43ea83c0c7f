/*
 * Room data-access interface for recycled media rows and for their contexts, which are looked up
 * by space id. Its batch delete and full clear are default methods marked @Transaction, so their
 * several statements commit or roll back as one unit.
 */
package app.recycle.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.tencent.dcloud.common.protocol.iblock.fileopt.recycle.RecycledMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.recycle.RecycledMediaContext

@Dao
interface RecycledMediaDao {
    @Transaction
    suspend fun deleteMedia(media: List<RecycledMedia>) {
        // Each item is deleted by its context id and recycled item id pair. An empty list runs no
        // statement, and a pair with no matching row deletes nothing.
        media.forEach {
            deleteMedia(it.contextId, it.recycledItemId)
        }
    }

    /**
     * Get
     */

    @Query("SELECT * FROM recycled_media_context WHERE space_id = :spaceId")
    suspend fun findContextBySpace(spaceId: String): RecycledMediaContext?

    @Query("SELECT * FROM recycled_media WHERE context_id = :recycledContextId AND recycled_item_id = :recycledItemId")
    suspend fun findMedia(recycledContextId: Long, recycledItemId: Long): RecycledMedia?

    /**
     * Delete
     */
    @Query("DELETE FROM recycled_media WHERE context_id = :contextId AND recycled_item_id = :recycledItemId")
    suspend fun deleteMedia(contextId: Long, recycledItemId: Long)

    @Transaction
    suspend fun clear() {
        // Only the generated implementation provides this delete
        (this as RecycledMediaDaoImpl).deleteAllMedia()
        // Contexts are cleared after the media rows, inside the same transaction.
        deleteAllContexts()
    }

    @Query("DELETE FROM recycled_media_context")
    suspend fun deleteAllContexts() : Unit
}
