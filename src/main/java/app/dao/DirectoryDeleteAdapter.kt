/*
 * Deletes one directory row per entity by matching only its id. Every other field is ignored, so
 * an entity whose id has no row deletes nothing and raises no error.
 */
package app.dao

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectory

class DirectoryDeleteAdapter(
  database: RoomDatabase,
) : EntityDeletionOrUpdateAdapter<AuthorizedDirectory>(database) {

  override fun createQuery(): String {
    return "DELETE FROM `authorized_directory` WHERE `id` = ?"
  }

  override fun bind(statement: SupportSQLiteStatement, value: AuthorizedDirectory) {
    statement.bindLong(1, value.id)
  }
}
