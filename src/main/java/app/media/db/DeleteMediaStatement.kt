/*
 * Room shared statement that deletes every row of team_media; it takes no arguments.
 */
package app.media.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class DeleteMediaStatement(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {

    override fun createQuery(): String {
        return "DELETE FROM team_media"
    }
}
