/*
 * Defines the Room row for a favorited item, stored in the favorite_media table and also passable
 * between Android components as a Parcelable. Each row holds the item's location (space id plus
 * path), its listing metadata, permission and audit fields, and the paging position it shares with
 * PagePosition. Room builds rows through the primary constructor when reading. The two companion
 * factories build new rows by copying metadata from a DirectoryMedia or a RecentMedia, and pin
 * each row to the top of page 0.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.favorite

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.LocalSync
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.user.model.DirectoryContentGroup
import com.tencent.cloud.smh.user.model.DirectoryContentTeam
import com.tencent.cloud.smh.user.model.DirectoryContentUser
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.recent.RecentMedia

import app.data.PagePosition
import app.files2.getFileName

import kotlinx.android.parcel.Parcelize

/**
 * The unique index on favorite_id allows at most one row per favorite id, so inserting a second
 * row with the same favoriteId raises a unique-constraint conflict that the insert's conflict
 * strategy must handle. The id defaults to 0, which with autoGenerate lets Room assign the key on
 * insert. The path is stored in the column named "path" but exposed as smhKey. The five override
 * properties at the end are also passed to the PagePosition constructor, so the base class starts
 * with the same values.
 */
@Parcelize
@Entity(
    tableName = "favorite_media",
    indices = [Index(value = ["favorite_id"], unique = true)]
)
@Keep
data class FavoriteMedia(
    @PrimaryKey(autoGenerate = true)
    override val id: Long = 0L,

    @ColumnInfo(name = "space_id")
    val spaceId: String,

    @ColumnInfo(name = "favorite_id")
    val favoriteId: Long,

    @ColumnInfo(name = "name")
    val name: String,

    @ColumnInfo(name = "path")
    val smhKey: String,

    @ColumnInfo(name = "visible")
    val visible: Boolean,

    @ColumnInfo(name = "type")
    val type: MediaType?,

    @ColumnInfo(name = "file_type")
    val fileType: FileType? = null,

    @ColumnInfo(name = "modification_time")
    val modificationTime: String?,

    @ColumnInfo(name = "size")
    val size: Long? = null,

    @ColumnInfo(name = "crc64")
    val crc64: String? = null,

    @ColumnInfo(name = "inode")
    val inode: String? = null,

    @ColumnInfo(name = "e_tag")
    val eTag: String? = null,

    @ColumnInfo(name = "preview_by_doc")
    val previewByDoc: Boolean? = null,

    @ColumnInfo(name = "preview_by_ci")
    val previewByCI: Boolean? = null,

    @ColumnInfo(name = "preview_as_icon")
    val previewAsIcon: Boolean? = null,

    @ColumnInfo(name = "authority")
    val authority: MediaAuthority? = null,

    @ColumnInfo(name = "authority_btn")
    val authorityBtn: MediaAuthorityButton? = null,

    @ColumnInfo(name = "local_sync")
    val localSync: LocalSync? = null,

    @ColumnInfo(name = "user")
    val user: DirectoryContentUser? = null,

    @ColumnInfo(name = "group")
    val group: DirectoryContentGroup? = null,

    @ColumnInfo(name = "team")
    val team: DirectoryContentTeam? = null,

    @ColumnInfo(name = "spaceOrgId") var spaceOrgId: Long? = null,
    @ColumnInfo(name = "favoriteTime") var favoriteTime: String? = null,


    @ColumnInfo(name = "downloadPath") var downloadPath: String? = null,
    @ColumnInfo(name = "isAuthorized") var isAuthorized: Boolean? = null,
    @ColumnInfo(name = "authType") var authType: Int? = null,
    @ColumnInfo(name = "virusAuditStatus") var virusAuditStatus: Int? = null,
    @ColumnInfo(name = "sensitiveWordAuditStatus") var sensitiveWordAuditStatus: Int? = null,
    @ColumnInfo(name = "hasApplied") var hasApplied: Boolean = false,
    @ColumnInfo(name = "canApply") var canApply: Boolean = false,
    @ColumnInfo(name = "currentRoleIds") var currentRoleIds: List<Int>? = null,
    @ColumnInfo(name = "thumb_url") var thumbUrl: String? = null,
    @ColumnInfo(name = "page")
    override var page: Int = 1,
    @ColumnInfo(name = "page_offset")
    override var pageOffset: Int = 0,
    @ColumnInfo(name = "stick_top")
    override var stickTop: Boolean = false,

    @ColumnInfo(name = "context_id")
    override var contextId: Long = 0L,


    ) : PagePosition(id, page, pageOffset, stickTop, contextId), Parcelable {


    // The two factories differ only in where the metadata comes from. Fields they do not set keep
    // their constructor defaults: null for favoriteTime, thumbUrl, spaceOrgId, isAuthorized,
    // authType, the audit statuses and currentRoleIds, and false for hasApplied and canApply.
    companion object {

        /**
         * Space id and path come from the locator, and name is derived from the path with
         * getFileName, so these three are filled even when directoryMedia is null. In that case
         * every copied metadata field, including type and modificationTime, becomes null while
         * visible is still true. page is set to 0 rather than the default 1, with pageOffset 0 and
         * stickTop true. Team, user and group come from the arguments, not from directoryMedia.
         */
        fun fromMedia(
            contextId: Long, favoriteId: Long,
            mediaLocator: SMHMediaLocator, directoryMedia: DirectoryMedia?,
            team: DirectoryContentTeam? = null, user: DirectoryContentUser? = null,
            group: DirectoryContentGroup? = null
        ) = FavoriteMedia(
            spaceId = mediaLocator.spaceId,
            favoriteId = favoriteId,
            name = mediaLocator.path.getFileName(),
            smhKey = mediaLocator.path,
            visible = true,
            type = directoryMedia?.type,
            fileType = directoryMedia?.fileType,
            crc64 = directoryMedia?.crc64,
            inode = directoryMedia?.inode,
            size = directoryMedia?.size,
            modificationTime = directoryMedia?.modificationTime,
            eTag = directoryMedia?.eTag,
            previewByDoc = directoryMedia?.previewByDoc,
            previewByCI = directoryMedia?.previewByCI,
            previewAsIcon = directoryMedia?.previewAsIcon,
            authority = directoryMedia?.authority,
            authorityBtn = directoryMedia?.authorityBtn,
            localSync = directoryMedia?.localSync,
            user = user,
            group = group,
            team = team,
            downloadPath = directoryMedia?.downloadPath,
            page = 0,
            pageOffset = 0,
            stickTop = true,
            contextId = contextId
        )

        /**
         * Copies the same fields from RecentMedia. The two overloads differ only in the nullable
         * type of the fourth parameter, so a call that passes a bare null there is ambiguous to
         * the compiler. Callers must pass a typed value or cast the null.
         */
        fun fromMedia( contextId: Long,favoriteId: Long,
                       mediaLocator: SMHMediaLocator, recentMedia: RecentMedia?,
                       team: DirectoryContentTeam? = null, user: DirectoryContentUser? = null,
                       group: DirectoryContentGroup? = null
        ) = FavoriteMedia(
            spaceId = mediaLocator.spaceId,
            favoriteId = favoriteId,
            name = mediaLocator.path.getFileName(),
            smhKey = mediaLocator.path,
            visible = true,
            type = recentMedia?.type,
            fileType = recentMedia?.fileType,
            crc64 = recentMedia?.crc64,
            inode = recentMedia?.inode,
            size = recentMedia?.size,
            modificationTime = recentMedia?.modificationTime,
            eTag = recentMedia?.eTag,
            previewByDoc = recentMedia?.previewByDoc,
            previewByCI = recentMedia?.previewByCI,
            previewAsIcon = recentMedia?.previewAsIcon,
            authority = recentMedia?.authority,
            authorityBtn = recentMedia?.authorityBtn,
            localSync = recentMedia?.localSync,
            user = user,
            group = group,
            team = team,
            downloadPath = recentMedia?.downloadPath,
            page = 0,
            pageOffset = 0,
            stickTop = true,
            contextId = contextId
        )
    }
}
