package com.tencent.dcloud.common.protocol.iblock.fileopt.transfer

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The path column stores smhKey; a second row with the same orgId, space_id and path breaks the
 * unique index, so the insert call decides whether it fails or replaces.
 */
@Keep
@Entity(tableName = "download_info", indices = [ Index(value = ["orgId", "space_id", "path"], unique = true) ])
data class DownloadFileInfo(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    @ColumnInfo(name = "space_id")
    val spaceId: String,
    @ColumnInfo(name = "orgId")
    val orgId: Long,
    @ColumnInfo(name = "path")
    var smhKey: String,
    @ColumnInfo(name = "full_path")
    var fullPath: String? = null,
    @ColumnInfo(name = "spaceType")
    val spaceType: Int? = null,
    @ColumnInfo(name = "expireTime")
    val expireTime: String? = null,
)
