/*
 * Room DAO for cached recent media items and their per-organization context rows. Transactional
 * helpers combine the generated queries. Insert upserts the items and then the context. Replace
 * first clears the items under the context id. Rename removes any row already at the target key
 * before moving the source onto it. observeContext returns a Flow that Room re-queries when the
 * tables change.
 */
package app.recent.db

import android.util.Log
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.files2.getFirstPathSegment
import app.files2.joinPath
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContext
import kotlinx.coroutines.flow.Flow

@Dao
interface RecentMediaDao {

    @Transaction
    suspend fun insertRecentContent(content: RecentMediaContent) {
        Log.d("jdoe", "insertRecentContent ${content.items.size}")
        insertMediaList(content.items)
        insertContext(content.context)
    }

    @Transaction
    suspend fun replaceRecentContent(content: RecentMediaContent) {
        // Deleting first drops stored items that are missing from the new list, because REPLACE
        // alone only overwrites rows whose keys conflict.
        deleteByContextId(content.context.id)
        insertMediaList(content.items)
        insertContext(content.context)
    }

    @Transaction
    @Query("SELECT * FROM recent_media_context WHERE organization_id = :organizationId")
    fun observeContext(organizationId: Long): Flow<RecentMediaContent>

    @Query("DELETE FROM recent_media WHERE context_id = :contextId")
    suspend fun deleteByContextId(contextId: Long)

    @Query("SELECT * FROM recent_media_context WHERE organization_id = :organizationId")
    suspend fun getContext(organizationId: Long): RecentMediaContext?

    @Query("UPDATE recent_media SET favorite_id = NULL WHERE favorite_id in (:favoriteIds)")
    suspend fun clearFavorites(favoriteIds: List<Long>)

    /**
     * Rows are located by the pair space_id and smhkey, the same pair that the update and rename
     * queries below match on.
     */
    @Query("SELECT * FROM recent_media WHERE space_id = :spaceId AND smhkey = :key")
    suspend fun getMedia(spaceId: String, key: String): RecentMedia?

    @Query("UPDATE recent_media SET thumb_url = :thumbUrl WHERE space_id = :spaceId AND smhkey = :key")
    suspend fun updateThumbUrl(spaceId: String, key: String, thumbUrl: String)

    @Query("UPDATE recent_media SET downloadPath = :downloadPath WHERE space_id = :spaceId AND smhkey = :key")
    suspend fun updateDownloadPath(spaceId: String, key: String, downloadPath: String?)

    /**
     * On a key conflict, REPLACE removes the existing row and inserts the new one, so re-inserting
     * a known item overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMediaList(mediaList: List<RecentMedia>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertContext(context: RecentMediaContext)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMedia(media: RecentMedia)

    @Delete
    suspend fun deleteMedia(media: RecentMedia)

    /**
     * Changes only name and smhkey and leaves path unchanged, unlike renameMediaWithPath.
     */
    @Query("UPDATE recent_media SET name = :dstName, smhkey = :dstKey WHERE space_id = :spaceId AND smhkey = :srcKey")
    suspend fun renameMedia(spaceId: String, srcKey: String, dstName: String, dstKey: String)

    @Query("UPDATE recent_media SET name = :dstName, smhkey = :dstSmhKey, path = :dstPath WHERE space_id = :spaceId AND smhkey = :srcSmhKey")
    suspend fun renameMediaWithPath(spaceId: String, srcSmhKey: String, dstName: String, dstSmhKey: String, dstPath: String)

    // Drops any entry already stored under the target key, then renames the source entry onto it
    @Transaction
    suspend fun renameRecentMedia(locator: SMHMediaLocator, newName: String) {
        Log.d("jdoe", "renameRecentMedia ")
        // The target key is the old path's first segment joined with newName.
        val renamePath = locator.path.getFirstPathSegment().joinPath(newName)
        val spaceId = locator.spaceId
        val oldMedia = getMedia(spaceId, renamePath)
        // The delete is skipped when the key is unchanged; otherwise the source row itself would
        // be removed before renameMedia runs.
        if (oldMedia != null && renamePath != locator.path) {
            deleteMedia(oldMedia)
        }
        // If no row matches spaceId and the old path, this update changes nothing.
        renameMedia(spaceId, locator.path, newName, renamePath)
    }

}
