/*
 * Room shared statement that deletes every row of team_const_paras; it binds no arguments.
 */
package app.media.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class DeleteConstParasStatement(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {

    override fun createQuery(): String {
        return "DELETE FROM team_const_paras"
    }
}
