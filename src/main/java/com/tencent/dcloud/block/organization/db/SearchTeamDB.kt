/*
 * A Room database at schema version 1 that stores SearchTeam and SearchTeamContext rows, reached
 * through SearchTeamDao. DatabaseConverters translates field types that Room cannot persist
 * directly.
 */
package com.tencent.dcloud.block.organization.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeam
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeamContext
import app.data.DatabaseConverters
import app.media.db.SearchTeamDao

@Database(
    entities = arrayOf(
        SearchTeam::class, SearchTeamContext::class), version = 1
)
@TypeConverters(DatabaseConverters::class)
abstract class SearchTeamDB : RoomDatabase() {
    abstract fun searchTeamDao(): SearchTeamDao
}
