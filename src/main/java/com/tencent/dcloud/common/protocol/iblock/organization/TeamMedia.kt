/*
 * Represents one team as a row of the Room table "team_media", holding its organization, parent,
 * space, user and recycled-file counts, path and child team ids, along with paging state handled
 * through PagePosition. The unique index on team_id plus org_id allows a given team only once per
 * organization. The contextId column ties each row to a TeamMediaContext, which TeamMediaContent
 * uses to gather rows. Parcelize lets instances travel between Android components.
 */
package com.tencent.dcloud.common.protocol.iblock.organization

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import app.data.PagePosition

import com.tencent.cloud.smh.user.model.TeamId

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
@Entity(
    tableName = "team_media",
    indices = [Index(unique = true, value = ["team_id", "org_id"])]
)
/**
 * An id of 0 lets Room assign a key on insert; id and the paging fields are also passed to
 * PagePosition's constructor, so both copies start equal.
 */
data class TeamMedia(
    // Properties
    @PrimaryKey(autoGenerate = true)
    override val id: Long = 0L,

    @ColumnInfo(name = "team_id")
    val teamId: Long,

    @ColumnInfo(name = "org_id")
    val orgId: Long,

    @ColumnInfo(name = "name")
    val name: String,

    @ColumnInfo(name = "parent_id")
    val parentId: Long,

    @ColumnInfo(name = "space_id")
    val spaceId: String,

    @ColumnInfo(name = "user_count")
    val userCount: Int,

    @ColumnInfo(name = "recycled_file_count")
    val recycledFileCount: Int,

    @ColumnInfo(name = "path")
    val path: String,

    @ColumnInfo(name = "children")
    val children: List<TeamId>,

    @ColumnInfo(name = "page")
    override var page: Int = 1,

    @ColumnInfo(name = "page_offset")
    override var pageOffset: Int = 0,

    @ColumnInfo(name = "stick_top")
    override var stickTop: Boolean = false,

    @ColumnInfo(name = "context_id")
    override var contextId: Long = 0L,
) : PagePosition(id, page, pageOffset, stickTop, contextId), Parcelable {
    /**
     * Prints every constructor property, paging fields included.
     */
    override fun toString(): String {
        return "TeamMedia(id=$id, teamId=$teamId, orgId=$orgId, name=$name, parentId=$parentId, spaceId=$spaceId, userCount=$userCount, recycledFileCount=$recycledFileCount, path=$path, children=$children, page=$page, pageOffset=$pageOffset, stickTop=$stickTop, contextId=$contextId)"
    }
}
