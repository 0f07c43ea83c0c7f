/*
 * Room database at schema version 6 storing the SearchMedia and SearchMediaContext tables, reached
 * through SearchMediaDao. Its companion offers one direct migration to version 6 from each of
 * versions 3, 4 and 5. Each migration adds a nullable inode TEXT column to search_media, so
 * existing rows read null for it.
 */
package com.tencent.dcloud.block.search.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.DatabaseConverters
import app.search.SearchMediaDao
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMedia
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContext

@Database(
    entities = [SearchMedia::class, SearchMediaContext::class],
    version = 6,
)
@TypeConverters(DatabaseConverters::class)
abstract class SearchMediaDB : RoomDatabase() {

    abstract fun searchMediaDao(): SearchMediaDao

    companion object {
        /**
         * 3 -> 6
         */
        @JvmField
        val MIGRATION_3_6 = object : Migration(3, 6) {
            // Room runs only the migration matching the current version, so a single ALTER is
            // issued; running two of these on one database would fail with a duplicate column.
            override fun migrate(database: SupportSQLiteDatabase) {
                // 添加inode字段
                database.execSQL("ALTER TABLE search_media ADD COLUMN inode TEXT")
            }
        }

        /**
         * 4 -> 6
         */
        @JvmField
        val MIGRATION_4_6 = object : Migration(4, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 添加inode字段
                database.execSQL("ALTER TABLE search_media ADD COLUMN inode TEXT")
            }
        }

        /**
         * 5 -> 6
         */
        @JvmField
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 添加inode字段
                database.execSQL("ALTER TABLE search_media ADD COLUMN inode TEXT")
            }
        }
    }
}
