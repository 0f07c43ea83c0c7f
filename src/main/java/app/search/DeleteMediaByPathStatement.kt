/*
 * Reusable statement that deletes search_media rows matching space_id, then path, in every context
 * at once.
 */
package app.search

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class DeleteMediaByPathStatement(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "DELETE FROM search_media WHERE space_id = ? AND path = ?"
}
