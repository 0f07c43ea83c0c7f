/*
 * Reusable shared statement that deletes all batch_task rows whose organization_id equals its one
 * bound placeholder.
 */
package app.batch.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class DeleteByOrganizationStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "DELETE FROM batch_task WHERE organization_id= ?"
    }
}
