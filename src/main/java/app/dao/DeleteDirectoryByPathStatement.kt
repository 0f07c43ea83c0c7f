/*
 * Shared statement that removes directories matching both space id and path, behind deleteByPath
 * and clearLocator.
 */
package app.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class DeleteDirectoryByPathStatement(
  database: RoomDatabase,
) : SharedSQLiteStatement(database) {

  override fun createQuery(): String {
    return "DELETE FROM authorized_directory WHERE space_id = ? AND path = ?"
  }
}
