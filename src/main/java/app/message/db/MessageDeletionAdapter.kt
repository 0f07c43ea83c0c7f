package app.message.db

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.tencent.dcloud.common.protocol.iblock.message.SMHMessage

/**
 * Deletes one message row by its local id, bound as a long.
 */
class MessageDeletionAdapter(
  database: RoomDatabase,
) : EntityDeletionOrUpdateAdapter<SMHMessage>(database) {
  override fun createQuery() = "DELETE FROM `smh_message` WHERE `id` = ?"

  override fun bind(statement: SupportSQLiteStatement, entity: SMHMessage) {
    statement.bindLong(1, entity.id.toLong())
  }
}
