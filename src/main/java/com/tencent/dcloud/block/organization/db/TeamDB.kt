/*
 * A Room database at schema version 2 that holds TeamConstParas, TeamMedia and TeamMediaContext
 * tables, reached through the single TeamMediaDao. DatabaseConverters handles column types that
 * Room cannot store natively.
 */
package com.tencent.dcloud.block.organization.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.tencent.dcloud.common.protocol.iblock.organization.TeamConstParas
import com.tencent.dcloud.common.protocol.iblock.organization.TeamMedia
import com.tencent.dcloud.common.protocol.iblock.organization.TeamMediaContext
import app.data.DatabaseConverters
import app.media.db.TeamMediaDao

@Database(
    entities = arrayOf(TeamConstParas::class, TeamMedia::class, TeamMediaContext::class), version = 2
)
@TypeConverters(DatabaseConverters::class)
abstract class TeamDB : RoomDatabase() {
    abstract fun teamDao(): TeamMediaDao
}
