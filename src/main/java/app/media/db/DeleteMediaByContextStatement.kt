/*
 * Room shared statement that deletes the team_media rows whose context_id equals its one bound
 * argument.
 */
package app.media.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class DeleteMediaByContextStatement(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {

    override fun createQuery(): String {
        return "DELETE FROM team_media WHERE context_id = ?"
    }
}
