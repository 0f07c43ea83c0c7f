/*
 * Room table row describing one team's media context inside an organization, with its name,
 * parent, space, user count and path; it is also Parcelable so whole rows can be passed between
 * Android components.
 */
package com.tencent.dcloud.common.protocol.iblock.organization

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import app.data.ListPage
import kotlinx.android.parcel.Parcelize

/**
 * The unique index allows at most one row for each team_id and org_id pair, so inserting a
 * duplicate pair conflicts.
 */
@Keep
@Entity(
        tableName = "team_media_context",
        indices = [Index(unique = true, value = [ "team_id", "org_id" ])]
)
/**
 * With autoGenerate, the default id of 0 lets Room assign the key on insert; the same id is passed
 * to ListPage.
 */
@Parcelize
data class TeamMediaContext(
        @PrimaryKey(autoGenerate = true) override var id: Long = 0,
        @ColumnInfo(name = "team_id") val teamId : Long,
        @ColumnInfo(name = "org_id") val orgId : Long,
        @ColumnInfo(name = "name") val name : String,
        @ColumnInfo(name = "parent_id") val parentId : Long,
        @ColumnInfo(name = "space_id") val spaceId : String,
        @ColumnInfo(name = "user_count") val userCount : Int,
        @ColumnInfo(name = "recursive_recycled_file_count") val recursiveRecycledFileCount: Int? = 0,
        @ColumnInfo(name = "path") val path: String,
        @ColumnInfo(name = "is_root") val isRoot: Boolean = false
): ListPage(id), Parcelable
