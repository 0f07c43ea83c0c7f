package app.message.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * Shared statement; callers bind hasRead as 1 or 0, then release it.
 */
class UpdateHasReadByIdStatement(
  database: RoomDatabase,
) : SharedSQLiteStatement(database) {
  override fun createQuery(): String =
      "UPDATE smh_message SET hasRead = ? WHERE organization_id = ? AND message_id = ?"
}
