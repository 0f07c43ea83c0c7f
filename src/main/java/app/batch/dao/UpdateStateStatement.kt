/*
 * Reusable shared statement that sets the state of one row: the state binds at 1 and the id at 2.
 */
package app.batch.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class UpdateStateStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE batch_task SET state = ? WHERE id= ?"
    }
}
