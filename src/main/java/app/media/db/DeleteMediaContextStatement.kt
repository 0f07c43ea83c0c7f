/*
 * Room shared statement that empties team_media_context; it takes no arguments to bind.
 */
package app.media.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class DeleteMediaContextStatement(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {

    override fun createQuery(): String {
        return "DELETE FROM team_media_context"
    }
}
