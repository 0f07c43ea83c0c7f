/*
 * Stores one team search hit as a row of the search_team table, with its row id, stick-top flag
 * and owning context id passed up to ItemAnchor. Each row points by context_id at the
 * search_team_context row of the search that produced it.
 */
package com.tencent.dcloud.common.protocol.iblock.organization

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.data.ItemAnchor

@Keep
@Entity(tableName = "search_team")
data class SearchTeam(
    @PrimaryKey(autoGenerate = true)
    override val id: Long = 0L,
    @ColumnInfo(name = "team_id")
    val teamId: Long,
    @ColumnInfo(name = "parent_id")
    val parentId: Long,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = "space_id")
    val spaceId: String,
    @ColumnInfo(name = "user_count")
    val userCount: Int,
    @ColumnInfo(name = "path")
    val path: List<TeamName>,
    @ColumnInfo(name = "stick_top")
    override var stickTop: Boolean = false,
    @ColumnInfo(name = "context_id")
    override var contextId: Long = 0L,
) : ItemAnchor(id, stickTop, contextId)
