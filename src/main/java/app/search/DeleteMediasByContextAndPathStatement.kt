/*
 * Reusable statement that deletes search_media rows whose context_id and path match, bound in that
 * order.
 */
package app.search

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class DeleteMediasByContextAndPathStatement(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "DELETE FROM search_media WHERE context_id = ? AND path = ?"
}
