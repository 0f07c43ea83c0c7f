/*
 * Reusable shared statement that deletes every batch_task row; clear acquires and releases it.
 */
package app.batch.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class DeleteAllStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "DELETE FROM batch_task"
    }
}
