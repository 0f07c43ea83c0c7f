/*
 * Shared statement that sets a directory's name and path by id; the placeholders are name, path,
 * then id.
 */
package app.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class RenameDirectoryStatement(
  database: RoomDatabase,
) : SharedSQLiteStatement(database) {

  override fun createQuery(): String {
    return "UPDATE authorized_directory SET name = ?, path = ? WHERE id = ?"
  }
}
