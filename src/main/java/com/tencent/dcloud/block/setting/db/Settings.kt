package com.tencent.dcloud.block.setting.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on user_id allows at most one settings row per user.
 */
@Keep
@Entity(
    tableName = "settings",
    indices = [Index(value = ["user_id"], unique = true)]
)
data class Settings(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,

    @ColumnInfo(name = "user_id")
    val userId: String,

    /**
     * 文件下载目录
     */
    @ColumnInfo(name = "download_directory")
    var downloadDirectory: String?,

    /**
     * 是否仅wifi下传输数据
     */
    @ColumnInfo(name = "transfer_constrain_wifi")
    var transferConstrainWifi: Boolean = false

)
