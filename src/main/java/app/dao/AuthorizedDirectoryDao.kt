/*
 * Room data access for authorized directories, which are grouped under a context row keyed by
 * organization and direction. Content is written as a directory list plus its context, either
 * added on top of what is stored or swapped in after the context's old directories are deleted.
 * Locator-based deletes and renames act across all contexts, matching rows by space and path.
 * Inserts replace rows whose keys collide, and the multi-step methods run in one transaction so
 * the steps commit together.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.files2.getFirstPathSegment
import app.files2.joinPath
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirection
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectory
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContext
import kotlinx.coroutines.flow.Flow

@Dao
interface AuthorizedDirectoryDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insertDirectories(items: List<AuthorizedDirectory>)

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insertDirectory(item: AuthorizedDirectory)

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insertContext(context: AuthorizedDirectoryContext)

  @Delete
  suspend fun deleteDirectory(item: AuthorizedDirectory)

  /**
   * SQL equality never matches NULL, so a null spaceId or key finds no row.
   */
  @Query("SELECT * FROM authorized_directory WHERE context_id = :contextId AND space_id = :spaceId AND path = :key")
  suspend fun findDirectory(contextId: Long, spaceId: String?, key: String?): AuthorizedDirectory?

  @Query("SELECT * FROM authorized_directory_context WHERE organization_id = :organizationId AND authorized_direction = :authorizedDirection")
  suspend fun findContext(
    organizationId: Long,
    authorizedDirection: AuthorizedDirection,
  ): AuthorizedDirectoryContext?

  @Transaction
  @Query("SELECT * FROM authorized_directory_context WHERE organization_id = :organizationId AND authorized_direction = :authorizedDirection")
  fun observeContents(
    organizationId: Long,
    authorizedDirection: AuthorizedDirection,
  ): Flow<AuthorizedDirectoryContent?>

  @Transaction
  suspend fun insertContent(content: AuthorizedDirectoryContent) {
    insertDirectories(content.items)
    insertContext(content.context)
  }

  @Query("UPDATE authorized_directory SET name = :targetName, path = :targetPath WHERE id = :directoryId")
  suspend fun renameDirectory(directoryId: Long, targetName: String?, targetPath: String?)

  /** Drops the directories stored for the content's context, then saves the content again. */
  @Transaction
  suspend fun replaceContent(content: AuthorizedDirectoryContent) {
    // Without this delete, directories missing from the new list would remain, because REPLACE
    // only overwrites rows whose keys match.
    deleteDirectoriesByContextId(content.context.id)
    insertDirectories(content.items)
    insertContext(content.context)
  }

  @Transaction
  suspend fun deleteLocators(locators: List<SMHMediaLocator>) {
    locators.forEach {
      // There is no context filter here, so the row at this space and path is removed from every
      // context.
      deleteByPath(it.spaceId, it.path)
    }
  }

  /**
   * Renames the directory at the locator's path in every context; a directory
   * already stored at the target path is deleted first.
   */
  @Transaction
  suspend fun renameLocator(locator: SMHMediaLocator, newName: String) {
    // The target path depends only on the locator and newName, so it is the same for each context;
    // contexts without the source directory are skipped.
    getAllContexts().forEach { context ->
      val targetPath = joinPath(locator.path.getFirstPathSegment(), newName)
      val directory = findDirectory(context.id, locator.spaceId, locator.path) ?: return@forEach
      val targetDirectory = findDirectory(context.id, locator.spaceId, targetPath)
      if (targetDirectory != null) {
        // Removing the existing target first keeps the context from holding two directories at one
        // path after the rename.
        deleteDirectory(targetDirectory)
      }
      // The update goes by id, so only this context's row changes, and its name and path are set
      // together.
      renameDirectory(directory.id, newName, targetPath)
    }
  }

  @Query("SELECT * FROM authorized_directory_context")
  suspend fun getAllContexts(): List<AuthorizedDirectoryContext>

  @Query("DELETE FROM authorized_directory_context")
  suspend fun deleteAllContexts()

  @Query("DELETE FROM authorized_directory")
  suspend fun deleteAllDirectories()

  @Query("DELETE FROM authorized_directory WHERE context_id = :contextId")
  suspend fun deleteDirectoriesByContextId(contextId: Long)

  @Transaction
  suspend fun clear() {
    deleteAllDirectories()
    deleteAllContexts()
  }

  /**
   * As with the other space and path filters, null arguments match no rows.
   */
  @Query("DELETE FROM authorized_directory WHERE space_id = :spaceId AND path = :path")
  suspend fun deleteByPath(spaceId: String?, path: String?)

  /**
   * Only local_sync is set to NULL, and the row itself stays in every context that holds this
   * space and path.
   */
  @Query("UPDATE authorized_directory SET local_sync = NULL WHERE space_id = :spaceId AND path = :key")
  suspend fun clearLocalSync(spaceId: String?, key: String?)

  /** Deletes the directory rows at the locator's path in the given space. */
  suspend fun clearLocator(locator: SMHMediaLocator, spaceId: String?)

  /** Deletes the directory rows of the content's context; the context row stays. */
  suspend fun removeContent(content: AuthorizedDirectoryContent)
}
