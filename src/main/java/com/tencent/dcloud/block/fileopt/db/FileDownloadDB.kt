package com.tencent.dcloud.block.fileopt.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.data.DatabaseConverters
import app.transfer2.DownloadFileDao
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.DownloadFileInfo

/**
 * @Database 用该注解标注一个标准的 Room Database 类
 * @TypeConverters 用于添加数据库支持的自定义的其他字段类型
 * @param entities 指定当前 Database 中管理的实体表
 * @param version 当前 Database 版本号，由开发者自行递增管理
 */
@Database(
    entities = [DownloadFileInfo::class],
    version = 1
)
@TypeConverters(
    DatabaseConverters::class
)
/**
 * Changing DownloadFileInfo's schema means raising version above 1; Room compares the schema hash
 * on open and throws on mismatch.
 */
abstract class FileDownloadDB : RoomDatabase() {
    abstract fun downloadFileDao(): DownloadFileDao

}
