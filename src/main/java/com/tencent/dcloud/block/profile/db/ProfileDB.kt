/*
 * Room database at schema version 6 holding the UserProfile and Quota tables, with ProfileDao as
 * its only accessor. Its companion defines three migrations that go straight from versions 3, 4
 * and 5 to version 6. Each migration runs the same helper, which adds two TEXT columns to
 * user_profile. Room applies these migrations only when they are passed to the database builder.
 */
package com.tencent.dcloud.block.profile.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.DatabaseConverters
import com.tencent.dcloud.common.protocol.iblock.profile.Quota
import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import user.profile.db.ProfileDao

@Database(entities = [UserProfile::class, Quota::class], version = 6)
@TypeConverters(DatabaseConverters::class)
abstract class ProfileDB : RoomDatabase() {

    abstract fun profileDao(): ProfileDao

    companion object {
        /**
         * SQLite rejects ADD COLUMN for a column that already exists, so this must run once, on a
         * schema without level or expireTime; existing rows get null in both columns.
         */
        fun addUserProfileColumns(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE user_profile ADD COLUMN level TEXT")
            database.execSQL("ALTER TABLE user_profile ADD COLUMN expireTime TEXT")
        }

        @JvmField
        val MIGRATION_3_6 = object : Migration(3, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                addUserProfileColumns(database)
            }
        }

        @JvmField
        val MIGRATION_4_6 = object : Migration(4, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                addUserProfileColumns(database)
            }
        }

        @JvmField
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                addUserProfileColumns(database)
            }
        }
    }
}
