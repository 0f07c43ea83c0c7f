package com.tencent.dcloud.block.fileopt.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.batch.dao.BatchTaskDao
import app.data.DatabaseConverters
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask

/**
 * 针对批量操作
 *
 * @Database 用该注解标注一个标准的 Room Database 类
 *
 * @TypeConverters 用于添加数据库支持的自定义的其他字段类型
 *
 * @param entities 指定当前 Database 中管理的实体表
 * @param version 当前 Database 版本号，由开发者自行递增管理
 */
@Database(
    entities = [BatchTask::class],
    version = 1,
)
@TypeConverters(
    DatabaseConverters::class
)
/**
 * Version 1 ships without migrations; a later BatchTask schema change must raise the version and
 * add one, or Room fails on existing files.
 */
abstract class FileTmpDB : RoomDatabase() {

    abstract fun batchTaskDao(): BatchTaskDao
    
}
