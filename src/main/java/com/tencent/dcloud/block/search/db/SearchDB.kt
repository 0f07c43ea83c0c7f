/*
 * Room database at schema version 1 with one SearchMediaHistory table, reached through SearchDao,
 * using the shared DatabaseConverters; it declares no migrations.
 */
package com.tencent.dcloud.block.search.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.data.DatabaseConverters
import app.search.SearchDao
import com.tencent.dcloud.common.protocol.iblock.search.entities.SearchMediaHistory

@Database(entities = [SearchMediaHistory::class], version = 1)
@TypeConverters(DatabaseConverters::class)
abstract class SearchDB : RoomDatabase() {
    abstract fun searchDao(): SearchDao
}
