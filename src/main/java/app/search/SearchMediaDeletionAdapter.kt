/*
 * Deletes a search_media row by matching the entity's id alone; every other field of the passed
 * SearchMedia, such as path or context, is ignored.
 */
package app.search

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMedia

class SearchMediaDeletionAdapter(
    database: RoomDatabase
) : EntityDeletionOrUpdateAdapter<SearchMedia>(database) {
    override fun createQuery(): String = "DELETE FROM `search_media` WHERE `id` = ?"

    override fun bind(statement: SupportSQLiteStatement, `entity`: SearchMedia) {
        statement.bindLong(1, entity.id)
    }
}
