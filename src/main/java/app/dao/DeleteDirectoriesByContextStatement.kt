/*
 * Shared statement that deletes all directories linked to one context id, run before a fresh page
 * is inserted.
 */
package app.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class DeleteDirectoriesByContextStatement(
  database: RoomDatabase,
) : SharedSQLiteStatement(database) {

  override fun createQuery(): String {
    return "DELETE FROM authorized_directory WHERE context_id = ?"
  }
}
