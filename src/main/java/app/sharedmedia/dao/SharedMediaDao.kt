/*
 * Room data-access interface for shared media items, which are grouped under a context looked up
 * by organization id. Content is stored by writing its item list and then its context, either
 * added over existing rows or, in replaceContent, after deleting the rows under that context id.
 * Reads return one context or observe it with its items as a Flow. Updates change share times, and
 * deletes go by share id or clear both tables.
 */
package app.sharedmedia.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.tencent.dcloud.common.protocol.iblock.share.SharedMedia
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContent
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContext
import kotlinx.coroutines.flow.Flow

@Dao
interface SharedMediaDao {

    // Create
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addContext(context: SharedMediaContext): Unit

    /**
     * All inserts use REPLACE, so an item or context whose primary key already exists overwrites
     * that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addSharedMedia(media: SharedMedia) : Unit

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addAllSharedMedia(mediaList: List<SharedMedia>) : Unit

    @Transaction
    suspend fun insertContent(content: SharedMediaContent) {
        addAllSharedMedia(content.items)
        addContext(content.context)
    }
    @Transaction
    suspend fun replaceContent(content: SharedMediaContent) {
        // Only the generated implementation provides this delete
        (this as SharedMediaDaoImpl).deleteMediaByContextId(content.context.id)
        addAllSharedMedia(content.items)
        addContext(content.context)
    }
    @Transaction
    suspend fun deleteSharedMedia(shareIds: List<String>) {
        // Each share id runs its own DELETE, and all of them sit inside one transaction. An id
        // with no matching row deletes nothing.
        shareIds.forEach {
            deleteSharedMediaById(it)
        }
    }

    /**
     * Get
     */
    @Query("SELECT * FROM shared_media_context WHERE organization_id = :organizationId")
    suspend fun findContextByOrganization(organizationId: Long): SharedMediaContext?

    @Query("SELECT * FROM shared_media_context WHERE organization_id = :organizationId")
    @Transaction
    fun observeContent(organizationId: Long): Flow<SharedMediaContent>?

    /**
     * Update
     */
    @Query("UPDATE shared_media SET expire_time=:expireTime, creation_time=:creationTime WHERE share_id = :shareId")
    fun updateTimes(shareId: String, creationTime: String, expireTime: String) : Unit

    /**
     * Delete
     */
    @Query("DELETE FROM shared_media WHERE share_id = :shareId")
    suspend fun deleteSharedMediaById(shareId: String) : Unit

    @Transaction
    suspend fun clear()  {
        // Only the generated implementation provides this delete
        (this as SharedMediaDaoImpl).deleteAllMedia()
        // Contexts are cleared after the media rows, inside the same transaction.
        clearContexts()
    }

    @Query("DELETE FROM shared_media_context")
    suspend fun clearContexts() : Unit

}
