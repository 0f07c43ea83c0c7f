/*
 * Shared statement that deletes every cached context row; deleteAllContexts runs it.
 */
package app.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class ClearContextsStatement(
  database: RoomDatabase,
) : SharedSQLiteStatement(database) {

  override fun createQuery(): String {
    return "DELETE FROM authorized_directory_context"
  }
}
