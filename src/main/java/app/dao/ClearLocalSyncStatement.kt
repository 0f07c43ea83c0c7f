/*
 * Shared statement that clears local_sync on directories matching both space id and path;
 * clearLocalSync runs it.
 */
package app.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class ClearLocalSyncStatement(
  database: RoomDatabase,
) : SharedSQLiteStatement(database) {

  override fun createQuery(): String {
    return "UPDATE authorized_directory SET local_sync = NULL WHERE space_id = ? AND path = ?"
  }
}
