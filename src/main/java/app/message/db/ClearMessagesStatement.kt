package app.message.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * Deletes every message row of one organization; smh_message_context rows are left untouched.
 */
class ClearMessagesStatement(
  database: RoomDatabase,
) : SharedSQLiteStatement(database) {
  override fun createQuery(): String = "DELETE FROM smh_message WHERE organization_id = ?"
}
