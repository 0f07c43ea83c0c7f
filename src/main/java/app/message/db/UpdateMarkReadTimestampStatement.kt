package app.message.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * Parameters bind in this order: timestamp, organization id, message type.
 */
class UpdateMarkReadTimestampStatement(
  database: RoomDatabase,
) : SharedSQLiteStatement(database) {
  override fun createQuery(): String =
      "UPDATE smh_message_context SET mark_read_timestamp = ? WHERE organization_id = ? AND message_type = ?"
}
