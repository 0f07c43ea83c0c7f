/*
 * Reusable statement that renames search_media rows in a context whose current name and path match
 * the last two arguments.
 */
package app.search

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class UpdateMediaNameAndPathStatement(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "UPDATE search_media SET name = ?, path = ? WHERE context_id = ? AND name = ? AND path = ?"
}
