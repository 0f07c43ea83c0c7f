package app.message.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * Deletes every message row; smh_message_context rows are left untouched.
 */
class ClearMessagesStatement(
  database: RoomDatabase,
) : SharedSQLiteStatement(database) {
  override fun createQuery(): String = "DELETE FROM smh_message"
}
