package app.message.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * Deletes a single message matched by organization id and message_id.
 */
class DeleteMessageStatement(
  database: RoomDatabase,
) : SharedSQLiteStatement(database) {
  override fun createQuery(): String =
      "DELETE FROM smh_message WHERE organization_id = ? AND message_id = ?"
}
