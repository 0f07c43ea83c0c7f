package com.tencent.dcloud.common.protocol.iblock.fileopt.directory

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import com.tencent.cloud.smh.api.model.LocalSync
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.TeamBrief
import com.tencent.cloud.smh.api.model.UserBrief
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace

import app.data.PagePosition

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
@Entity(tableName = "authorized_directory", indices = [Index("space_id", "path", unique = true)])
data class AuthorizedDirectory(
    @PrimaryKey(autoGenerate = true)
    override val id: Long = 0L,
    @ColumnInfo(name = "space_id")
    val spaceId: String,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = "type")
    val type: MediaType,
    @ColumnInfo(name = "user_id")
    val userId: String? = null,
    @ColumnInfo(name = "creation_time")
    val creationTime: String?,
    @ColumnInfo(name = "modification_time")
    val modificationTime: String?,
    @ColumnInfo(name = "authority")
    val authority: MediaAuthority?,
    @ColumnInfo(name = "authority_btn")
    val authorityBtn: MediaAuthorityButton?,
    @ColumnInfo(name = "local_sync")
    val localSync: LocalSync?,
    @ColumnInfo(name = "path")
    val path: String,
    @ColumnInfo(name = "team")
    val team: TeamBrief? = null,
    @ColumnInfo(name = "user")
    val user: UserBrief? = null,
    @ColumnInfo(name = "page")
    override var page: Int = 1,
    @ColumnInfo(name = "page_offset")
    override var pageOffset: Int = 0,
    @ColumnInfo(name = "stick_top")
    override var stickTop: Boolean = false,
    @ColumnInfo(name = "context_id")
    override var contextId: Long = 0L,
) : PagePosition(
    id,
    page,
    pageOffset,
    stickTop,
    contextId
), Parcelable {

    companion object {
        fun fromDirectoryMedia(contextId: Long, directoryMedia: DirectoryMedia): AuthorizedDirectory {
            // Current time as an ISO-8601 UTC timestamp
            val date = Date()
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            // The pattern writes a literal Z, so the zone must be UTC for the text to be true;
            // without this line local time would carry the UTC mark.
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            // One text fills both creation and modification time, so a new row shows no edit since
            // creation.
            val dateText = sdf.format(date)
            // Only the directory's own fields are copied. userId, team and user stay null, and id
            // stays 0 so Room assigns one on insert. page is set to 0 instead of the constructor
            // default of 1.
            return AuthorizedDirectory(
                spaceId = directoryMedia.spaceId,
                name = directoryMedia.name,
                type = MediaType.dir,
                creationTime = dateText,
                modificationTime = dateText,
                authority = directoryMedia.authority,
                authorityBtn = directoryMedia.authorityBtn,
                localSync = directoryMedia.localSync,
                path = directoryMedia.path,
                page = 0,
                pageOffset = 0,
                contextId = contextId
            )
        }
    }

    /**
     * Joins the caller's library id with this row's spaceId, passing teamId through unchanged,
     * null included.
     */
    fun getSpace(libraryId: String, teamId: Long?): SMHSpace {
        return SMHSpace(libraryId, spaceId, teamId)
    }

    /**
     * Same as getSpace, but the team id is fixed at -1 instead of null or a real team.
     */
    fun getAuthoritySpace(libraryId: String): SMHSpace {
        return getSpace(libraryId, -1)
    }

    /**
     * Locates the directory by spaceId and path alone; the third argument is always null.
     */
    fun toMediaLocator(): SMHMediaLocator {
        return SMHMediaLocator(spaceId, path, null)
    }

}
