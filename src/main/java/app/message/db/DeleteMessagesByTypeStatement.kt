package app.message.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * Deletes all messages of one organization and type; NULL type matches nothing.
 */
class DeleteMessagesByTypeStatement(
  database: RoomDatabase,
) : SharedSQLiteStatement(database) {
  override fun createQuery(): String =
      "DELETE FROM smh_message WHERE organization_id = ? AND type = ?"
}
