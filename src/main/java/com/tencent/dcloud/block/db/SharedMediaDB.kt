package com.tencent.dcloud.block.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.data.DatabaseConverters
import app.sharedmedia.dao.SharedMediaDao
import com.tencent.dcloud.common.protocol.iblock.share.SharedMedia
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContext

/**
 * 共享媒体的数据存储
 *
 * @Database 用该注解标注一个标准的 Room Database 类
 *
 * @TypeConverters 用于添加数据库支持的自定义的其他字段类型
 *
 * @param entities 指定当前 Database 中管理的实体表
 * @param version 当前 Database 版本号，由开发者自行递增管理
 */
@Database(entities = [SharedMedia::class, SharedMediaContext::class], version = 6)
@TypeConverters(
    DatabaseConverters::class
)
/**
 * Bumping the version after an entity change needs a matching Migration or a destructive fallback;
 * otherwise Room throws when opening an older file.
 */
abstract class SharedMediaDB : RoomDatabase() {

    abstract fun sharedMediaDao(): SharedMediaDao

}
