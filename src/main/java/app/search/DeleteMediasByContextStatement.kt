/*
 * Reusable statement that deletes every search_media row belonging to the bound context_id.
 */
package app.search

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class DeleteMediasByContextStatement(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "DELETE FROM search_media WHERE context_id = ?"
}
