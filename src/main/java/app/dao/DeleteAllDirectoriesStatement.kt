/*
 * Shared statement that deletes every cached directory row; deleteAllDirectories runs it.
 */
package app.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class DeleteAllDirectoriesStatement(
  database: RoomDatabase,
) : SharedSQLiteStatement(database) {

  override fun createQuery(): String {
    return "DELETE FROM authorized_directory"
  }
}
