/*
 * Reusable statement that sets name, path and high_light on search_media rows matched by
 * context_id and id.
 */
package app.search

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class UpdateMediaInfoStatement(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "UPDATE search_media SET name = (?), path = (?), high_light = ? WHERE context_id = ? AND id = ?"
}
