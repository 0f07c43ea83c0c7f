/*
 * Stores, for a team in an organization, the library id and space id that go with it, one row per
 * record in team_const_paras.
 */
package com.tencent.dcloud.common.protocol.iblock.organization

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "team_const_paras")
data class TeamConstParas(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    @ColumnInfo(name = "organization_id")
    val organizationId: Long,
    @ColumnInfo(name = "team_id")
    val teamId: Long,
    @ColumnInfo(name = "library_id")
    val libraryId: String,
    @ColumnInfo(name = "space_id")
    val spaceId: String
)
