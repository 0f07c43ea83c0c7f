/*
 * Reusable statement that sets search_id, truncated and next_marker on the search_media_context
 * row whose id is the fourth argument.
 */
package app.search

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class UpdateContextSearchStatement(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "UPDATE search_media_context SET search_id = ?, truncated = ?, next_marker = ? WHERE id = ?"
}
