/*
 * Reusable statement that deletes search_media_context rows matching both bound arguments,
 * space_id first, then id.
 */
package app.search

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class DeleteContextBySpaceAndIdStatement(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "DELETE FROM search_media_context WHERE space_id = ? AND id = ?"
}
