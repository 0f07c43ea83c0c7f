/*
 * Reusable statement that sets a task's state: bind the state first, then the id.
 */
package app.transfer2

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class TransferTaskStateUpdateStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "UPDATE transfer_task SET state = ? WHERE id = ?"
}
