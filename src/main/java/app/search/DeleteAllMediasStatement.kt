/*
 * Reusable statement that deletes every row of the search_media table, across all contexts.
 */
package app.search

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class DeleteAllMediasStatement(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "DELETE FROM search_media"
}
