package com.tencent.dcloud.common.protocol.iblock.profile

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Keep
@Entity(
    tableName = "quota",
    indices = [Index(
        value = ["user_id", "organization_id"], // 把需要联合唯一的字段加进这里
        unique = true // 设为唯一索引
    )]
)
/**
 * The unique index allows one row per (userId, organizationId); leaving id as 0 lets Room generate
 * the key on insert.
 */
data class Quota(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    @ColumnInfo(name = "user_id")
    val userId: String,
    @ColumnInfo(name = "organization_id")
    val organizationId: Long,
    @ColumnInfo(name = "capacity")
    val capacity: String?,
    @ColumnInfo(name = "available_space")
    val availableSpace: String?,
    @ColumnInfo(name = "is_share_size")
    val isShareSize: Boolean? = false, // 帐号共享空间
    @ColumnInfo(name = "has_personal_space")
    val hasPersonalSpace: Boolean? = true, // 是否有个人空间
)
