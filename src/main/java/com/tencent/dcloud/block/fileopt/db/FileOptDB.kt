/*
 * Declares the Room database for transfer tasks, the per-feature media tables (directory,
 * authorized directory, recycled, favorite, history and recent, each with a context table) and
 * SpaceExt. Each table is reached through an abstract DAO getter. The schema is at version 11. The
 * companion supplies three migrations, from 10, 9 and 8 straight to 11, and all of them run the
 * same helper, which adds a nullable inode TEXT column to three tables. Callers register these
 * migrations on the Room builder, and must set dbName before anyone reads it.
 */
package com.tencent.dcloud.block.fileopt.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.DatabaseConverters
import app.dao.AuthorizedDirectoryDao
import app.directory.db.DirectoryMediaDao
import app.batch2.FavoriteMediaDao
import app.history.db.HistoryMediaDao
import app.recent.db.RecentMediaDao
import app.recycle.dao.RecycledMediaDao
import app.space.SpaceExtDao
import app.transfer2.TransferTaskDao
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectory
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContext
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContext
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMediaContext
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMediaContext
import com.tencent.dcloud.common.protocol.iblock.fileopt.recycle.RecycledMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.recycle.RecycledMediaContext
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SpaceExt
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask

/**
 * 文件操作相关数据表
 *
 * @Database 用该注解标注一个标准的 Room Database 类
 *
 * @TypeConverters 用于添加数据库支持的自定义的其他字段类型
 *
 * @param entities 指定当前 Database 中管理的实体表
 * @param version 当前 Database 版本号，由开发者自行递增管理
 */
@Database(
    entities = [TransferTask::class,
        DirectoryMedia::class, DirectoryMediaContext::class,
        AuthorizedDirectory::class, AuthorizedDirectoryContext::class,
        RecycledMedia::class, RecycledMediaContext::class,
        FavoriteMedia::class, FavoriteMediaContext::class,
        HistoryMedia::class, HistoryMediaContext::class,
        RecentMedia::class, RecentMediaContext::class,
        SpaceExt::class],
    version = 11
)
/**
 * DatabaseConverters supplies the conversions Room needs for entity field types it cannot store
 * directly.
 */
@TypeConverters(
    DatabaseConverters::class
)
abstract class FileOptDB : RoomDatabase() {

    /**
     * Room's generated subclass implements these getters, so the DAOs exist only on a built
     * database instance.
     */
    abstract fun transferTaskDao(): TransferTaskDao

    abstract fun directoryMediaDao(): DirectoryMediaDao

    abstract fun authorizedDirectoryDao(): AuthorizedDirectoryDao

    abstract fun recycledMediaDao(): RecycledMediaDao

    abstract fun favoriteMediaDao(): FavoriteMediaDao

    abstract fun historyMediaDao(): HistoryMediaDao

    abstract fun recentMediaDao(): RecentMediaDao

    abstract fun spaceExtDao(): SpaceExtDao

    /**
     * 当前数据库实例对应的数据库名
     */
    lateinit var dbName: String

    /**
     * The migrations live in the companion so they can be handed to the builder before any
     * database instance exists.
     */
    companion object {

        /**
         * Index 10 -> 11 migration method
         *
         */
        fun addInodeColumns(database: SupportSQLiteDatabase){
            // SQL 语句暂时不涉及数据转换
            database.execSQL("ALTER TABLE directory_media ADD COLUMN inode TEXT")
            // An ALTER TABLE ADD COLUMN with no default leaves inode NULL in existing rows.
            // Re-adding the column to the same table fails with a duplicate-column error.
            database.execSQL("ALTER TABLE favorite_media ADD COLUMN inode TEXT")
            database.execSQL("ALTER TABLE recent_media ADD COLUMN inode TEXT")
        }

        /**
         * 10 to 11 数据库升级脚本
         */
        val Migration10To11 = object : Migration(10, 11) {
            // A version-10 install runs only this path: its three ALTER statements bring
            // directory_media, favorite_media and recent_media to the version-11 shape.
            override fun migrate(database: SupportSQLiteDatabase) {
                addInodeColumns(database)
            }
        }

        /**
         * 9 to 11 数据库升级脚本
         */
        val Migration9To11 = object : Migration(9, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                addInodeColumns(database)
            }
        }

        /**
         * 8 to 11 数据库升级脚本
         */
        val Migration8To11 = object : Migration(8, 11) {
            // A version-8 install jumps straight to 11 here, running the same three column
            // additions as the version-9 and version-10 paths.
            override fun migrate(database: SupportSQLiteDatabase) {
                addInodeColumns(database)
            }
        }

    }
}
