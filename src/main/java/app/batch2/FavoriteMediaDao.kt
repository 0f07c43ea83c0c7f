/*
 * Persists favorite media rows and their per-organization context through Room, and keeps
 * multi-step writes atomic. Each @Transaction method on the interface forwards to
 * FavoriteMediaTransactions, which calls back into the single-statement queries, so those steps
 * commit or roll back together. The replace and move paths cast the DAO to FavoriteMediaDaoImpl,
 * so they need the generated instance and throw ClassCastException when given any other
 * implementation.
 */
package app.batch2

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import app.files2.getFirstPathSegment
import app.files2.joinPath

import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContext

import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteMediaDao {
    /**
     * Returns null when the organization has no stored context row.
     */
    @Query("SELECT * FROM favorite_media_context WHERE organization_id = :organizationId")
    suspend fun getMediaContext(organizationId: Long): FavoriteMediaContext?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertContext(context: FavoriteMediaContext)

    /**
     * Inserts the items and the context without deleting anything first, so items missing from the
     * new content stay in the table; replaceContent is the variant that drops them.
     */
    @Transaction
    suspend fun saveContent(content: FavoriteMediaContent) {
        FavoriteMediaTransactions.saveContentWithItems(this, content)
    }

    @Transaction
    suspend fun replaceContent(content: FavoriteMediaContent) {
        FavoriteMediaTransactions.replaceContent(this, content)
    }

    /**
     * The returned Flow emits again whenever Room sees the queried tables change, so callers get
     * updates without querying again.
     */
    @Transaction
    @Query("SELECT * FROM favorite_media_context WHERE organization_id = :organizationId")
    fun observeContent(organizationId: Long): Flow<FavoriteMediaContent>

    /**
     * Empties only favorite_media; rows in favorite_media_context are kept.
     */
    @Query("DELETE FROM favorite_media")
    suspend fun clear()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMedia(media: List<FavoriteMedia>)

    @Query("DELETE FROM favorite_media WHERE favorite_id = :favoriteId")
    suspend fun deleteByFavoriteId(favoriteId: Long)

    /**
     * Issues one DELETE per id inside a single transaction; an empty list changes nothing.
     */
    @Transaction
    suspend fun deleteByFavoriteIds(favoriteIds: List<Long>) {
        FavoriteMediaTransactions.deleteByFavoriteIds(this, favoriteIds)
    }

    @Query("SELECT * FROM favorite_media WHERE space_id = :spaceId AND path = :key")
    fun observeMedia(spaceId: String, key: String): Flow<FavoriteMedia?>

    @Delete
    suspend fun deleteMedia(media: FavoriteMedia)

    /**
     * A row with no match on space and source path is left untouched, and no error is raised.
     */
    @Query("UPDATE favorite_media SET name = :dstName, path = :dstKey WHERE space_id = :spaceId AND path = :srcKey")
    suspend fun renameMedia(spaceId: String, srcKey: String, dstName: String, dstKey: String)

    @Transaction
    suspend fun updateLocator(locator: SMHMediaLocator, dstName: String) {
        FavoriteMediaTransactions.moveLocator(this, locator, dstName)
    }

    @Query("UPDATE favorite_media SET downloadPath = :downloadPath WHERE space_id = :spaceId AND path = :key")
    suspend fun setDownloadPath(spaceId: String, key: String, downloadPath: String?)

    /** 删除后的文件在收藏里隐藏。 */
    @Transaction
    suspend fun upsertList(items: List<SMHMediaLocator>) {
        // Always passes false, so every listed row is hidden; nothing is inserted.
        FavoriteMediaTransactions.setVisibleAll(this, items, false)
    }

    @Transaction
    suspend fun setVisibleAll(items: List<SMHMediaLocator>, isVisible: Boolean) {
        FavoriteMediaTransactions.setVisibleAll(this, items, isVisible)
    }

    @Query("UPDATE favorite_media SET visible = :visible WHERE space_id = :spaceId AND path = :path")
    suspend fun setVisible(spaceId: String, path: String, visible: Boolean)

    @Query("UPDATE favorite_media SET local_sync = NULL WHERE space_id = :spaceId AND path = :key")
    suspend fun clearLocalSync(spaceId: String, key: String)

    object FavoriteMediaTransactions {
        suspend fun saveContentWithItems(
            favoriteMediaDao: FavoriteMediaDao,
            content: FavoriteMediaContent
        ) {
            favoriteMediaDao.insertMedia(content.items)
            favoriteMediaDao.insertContext(content.context)
        }

        // Deletes the rows tied to the context id first, then inserts the new items and the
        // context, so the stored set matches the new content.
        suspend fun replaceContent(
            favoriteMediaDao: FavoriteMediaDao,
            content: FavoriteMediaContent
        ) {
            // The context-based delete exists only on the generated implementation.
            (favoriteMediaDao as FavoriteMediaDaoImpl).deleteByContextId(content.context.id)
            favoriteMediaDao.insertMedia(content.items)
            favoriteMediaDao.insertContext(content.context)
        }

        suspend fun deleteByFavoriteIds(
            favoriteMediaDao: FavoriteMediaDao,
            favoriteIds: List<Long>
        ) {
            for (favoriteId in favoriteIds) {
                favoriteMediaDao.deleteByFavoriteId(favoriteId)
            }
        }

        suspend fun moveLocator(
            favoriteMediaDao: FavoriteMediaDao,
            locator: SMHMediaLocator,
            newName: String
        ) {
            // The target keeps the first segment of the old path and replaces the rest with the
            // new name.
            val path = locator.path.getFirstPathSegment().joinPath(newName)
            val spaceId = locator.spaceId
            // The path lookup exists only on the generated implementation.
            (favoriteMediaDao as FavoriteMediaDaoImpl).findMediaByPath(spaceId, path)?.let { mediaToDelete ->
                if (path != locator.path) favoriteMediaDao.deleteMedia(mediaToDelete)
            }
            // A row already stored at the target path is deleted above unless the path is
            // unchanged, so this rename does not collide with it.
            favoriteMediaDao.renameMedia(locator.spaceId, locator.path, newName, path)
        }

        suspend fun setVisibleAll(
            favoriteMediaDao: FavoriteMediaDao,
            items: List<SMHMediaLocator>,
            isVisible: Boolean
        ) {
            // Runs one UPDATE per locator, and a locator with no matching row is skipped silently.
            for (media in items) {
                favoriteMediaDao.setVisible(media.spaceId, media.path, isVisible)
            }
        }
    }
}
