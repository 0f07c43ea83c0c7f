package app.message.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * Marks every message of one organization and type; hasRead binds as 1 or 0.
 */
class UpdateHasReadByTypeStatement(
  database: RoomDatabase,
) : SharedSQLiteStatement(database) {
  override fun createQuery(): String =
      "UPDATE smh_message SET hasRead = ? WHERE organization_id = ? AND type = ?"
}
