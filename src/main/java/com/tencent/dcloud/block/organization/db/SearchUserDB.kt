/*
 * A Room database at schema version 2 that stores SearchUserContext and SearchUser rows, reached
 * through SearchUserDao. DatabaseConverters handles field types that Room cannot store natively.
 */
package com.tencent.dcloud.block.organization.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUser
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUserContext
import app.data.DatabaseConverters
import app.media.db.SearchUserDao

@Database(
    entities = arrayOf(SearchUserContext::class, SearchUser::class), version = 2
)
@TypeConverters(DatabaseConverters::class)
abstract class SearchUserDB : RoomDatabase() {
    abstract fun searchUserDao(): SearchUserDao
}
