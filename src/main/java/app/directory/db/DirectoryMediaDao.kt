/*
 * Declares the Room queries for cached directory listings: one context row per space, path and
 * filter, and media rows tied to that context through context_id. Plain reads and writes are
 * single statements, while the @Transaction default methods combine them. insertContent and
 * replaceContent write a listing's media and then its context, and replaceContent first removes
 * that context's old media. renameMedia and getMedia find a parent context stored with a null
 * filter, then the media by file name, and clear empties media before contexts. Each default body
 * runs as one transaction, so a failure in any step rolls back the steps before it.
 */
package app.directory.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.files2.getFileName
import app.files2.getFirstPathSegment
import app.files2.joinPath
import com.tencent.cloud.smh.api.model.DirectoryFilter
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext
import kotlinx.coroutines.flow.Flow

@Dao
interface DirectoryMediaDao {
    /**
     * Emits the context together with all its media rows as one value, and emits again when either
     * table changes; a missing context gives null.
     */
    @Transaction
    @Query(
        "SELECT * FROM directory_media_context " +
                "WHERE space_id = :spaceId AND path = :path AND directory_filter = :directoryFilter"
    )
    fun observeContent(
        spaceId: String,
        path: String,
        directoryFilter: DirectoryFilter?,
    ): Flow<DirectoryMediaContent?>

    @Query(
        "SELECT * FROM directory_media_context " +
                "WHERE space_id = :spaceId AND path = :path AND directory_filter = :directoryFilter"
    )
    suspend fun findContext(
        spaceId: String,
        path: String,
        directoryFilter: DirectoryFilter?,
    ): DirectoryMediaContext?

    @Query("SELECT * FROM directory_media_context WHERE space_id = :spaceId AND path = :path")
    suspend fun getContexts(spaceId: String, path: String): List<DirectoryMediaContext>

    /**
     * With REPLACE, a context whose id already exists overwrites that row, while a context with id
     * 0 receives a new id. Callers get that new id only by reading the row back, as
     * fetchDirectoryMediaContext does.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertContext(context: DirectoryMediaContext)

    @Query("SELECT * FROM directory_media WHERE context_id = :directoryId AND name = :name")
    suspend fun findMedia(directoryId: Long, name: String): DirectoryMedia?

    @Delete
    suspend fun deleteMedia(media: DirectoryMedia)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMedia(media: DirectoryMedia)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMediaList(medias: List<DirectoryMedia>)

    @Transaction
    suspend fun insertContent(content: DirectoryMediaContent) {
        insertMediaList(content.items)
        insertContext(content.context)
    }

    /**
     * Has no query of its own here; the implementation deletes the media rows whose space_id and
     * path equal the locator's.
     */
    suspend fun deleteLocator(locator: SMHMediaLocator)

    @Transaction
    suspend fun deleteLocators(locators: List<SMHMediaLocator>) {
        locators.forEach {
            deleteLocator(it)
        }
    }

    @Query("UPDATE directory_media SET local_sync = NULL WHERE space_id = :spaceId AND path = :key")
    suspend fun clearLocalSync(spaceId: String, key: String)

    @Query("UPDATE directory_media SET favorite_id = NULL WHERE favorite_id in (:favoriteIds)")
    suspend fun clearFavorites(favoriteIds: List<Long>)

    @Query("UPDATE directory_media SET downloadPath = :downloadPath WHERE space_id = :spaceId AND path = :key")
    suspend fun updateDownloadPath(spaceId: String, key: String, downloadPath: String?)

    /**
     * Changes only the name and path of one row, found by id; context_id stays, so the media
     * remains in the same listing.
     */
    @Query("UPDATE directory_media SET name = :targetName, path = :targetKey WHERE id = :id")
    suspend fun updateMediaPath(id: Long, targetName: String, targetKey: String)

    // Renames the media in place; an existing media already holding the target name is removed first.
    @Transaction
    suspend fun renameMedia(locator: SMHMediaLocator, name: String) {
        // The parent context is the one whose path equals the first segment of the locator's path
        // and whose filter is null. A context cached under another filter is not found, and then
        // nothing is renamed.
        val context = findContext(locator.spaceId, getFirstPathSegment(locator.path), null)
        val oldMedia = context?.let {
            findMedia(context.id, getFileName(locator.path))
        }
        val targetMedia = context?.let {
            findMedia(context.id, name)
        }
        // Nothing changes unless both the context and the source media are found.
        if (context != null && oldMedia != null) {
            // The stored path is rebuilt from the context's path and the new name, not from the
            // media's old path.
            val path = joinPath(context.path, name)
            // Any media already holding the target name is deleted before the update, so the
            // context never holds two rows with that name for findMedia to choose between.
            if (targetMedia != null && targetMedia.id != oldMedia.id) {
                deleteMedia(targetMedia)
            }
            updateMediaPath(oldMedia.id, name, path)
        }
    }

    @Transaction
    suspend fun getMedia(locator: SMHMediaLocator): DirectoryMedia? {
        // Returns null when the parent context is not cached, without querying media.
        val context = findContext(locator.spaceId, getFirstPathSegment(locator.path), null) ?: return null
        return findMedia(context.id, getFileName(locator.path))
    }

    @Query("DELETE FROM directory_media WHERE context_id = :contextId")
    suspend fun deleteMediaByContextId(contextId: Long)

    @Transaction
    suspend fun replaceContent(content: DirectoryMediaContent) {
        // Old rows are removed first because REPLACE only overwrites rows with a matching key, so
        // media missing from the new listing would otherwise stay under this context.
        deleteMediaByContextId(content.context.id)
        insertMediaList(content.items)
        insertContext(content.context)
    }

    @Query("DELETE FROM directory_media")
    suspend fun deleteAllMedia()

    @Query("DELETE FROM directory_media_context")
    suspend fun deleteAllContexts()

    @Transaction
    suspend fun clear() {
        // Media rows are deleted before contexts; both deletes run inside this one transaction, so
        // a failure leaves both tables as they were.
        deleteAllMedia()
        deleteAllContexts()
    }
}
