/*
 * Reusable statement that sets a task's path: bind the path first, then the id.
 */
package app.transfer2

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class TransferTaskPathUpdateStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "UPDATE transfer_task SET path = ? WHERE id = ?"
}
