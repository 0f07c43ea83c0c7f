/*
 * Reusable statement that sets favorite_id on every search_media row with the given path, in any
 * space.
 */
package app.search

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class UpdateFavoriteIdStatement(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "UPDATE search_media SET favorite_id = (?) WHERE path = ?"
}
