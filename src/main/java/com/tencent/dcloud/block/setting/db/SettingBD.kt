/*
 * Room database at schema version 1 that stores the settings table; callers reach its rows through
 * settingsDao.
 */
package com.tencent.dcloud.block.setting.db

import androidx.room.Database
import androidx.room.RoomDatabase
import settings.SettingsDao

@Database(
    entities = [
        Settings::class
    ],
    version = 1
)

abstract class SettingBD : RoomDatabase() {

    abstract fun settingsDao(): SettingsDao

}
