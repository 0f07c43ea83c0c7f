/*
 * Describes one row of the recent_media table: a file entry identified by space, smhkey and
 * organisation, with its metadata, permissions, audit states and paging position. The same object
 * is a Room entity, a Parcelable that can be passed between Android components, and a
 * PagePosition. Its id, page, pageOffset, stickTop and contextId are columns here and are also
 * passed to the PagePosition constructor. Columns of non-primitive types such as MediaType,
 * DirectoryContentTeam or List<Int> can only be stored through Room type converters.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.recent

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import app.data.PagePosition
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.LocalSync
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.user.model.DirectoryContentGroup
import com.tencent.cloud.smh.user.model.DirectoryContentTeam
import com.tencent.cloud.smh.user.model.DirectoryContentUser
import kotlinx.android.parcel.Parcelize

/**
 * The unique index allows one row per space_id, smhkey and spaceOrgId triple, so inserting the
 * same file again conflicts unless the insert strategy replaces or ignores it. SQLite treats NULLs
 * as distinct in unique indexes, so two rows with space_id a, smhkey k and a null spaceOrgId do
 * not conflict.
 */
@Keep

@Entity(
    tableName = "recent_media",
    indices = [
        Index(value = ["space_id", "smhkey", "spaceOrgId"], unique = true)
    ]
)
/**
 * Parcelize generates the Parcelable code from the primary constructor properties. Because
 * autoGenerate is set, the default id of 0 makes Room assign a new key on insert, while a non-zero
 * id names an existing row. When the caller omits them, defaults such as page 1, pageOffset 0 and
 * visible false are stored as the values.
 */
@Parcelize
data class RecentMedia(
    @PrimaryKey(autoGenerate = true) override val id: Long = 0,

    @ColumnInfo(name = "space_id") val spaceId: String,
    @ColumnInfo(name = "spaceOrgId") val spaceOrgId: Long? = null,
    @ColumnInfo(name = "path") val path: String,
    @ColumnInfo(name = "smhkey") val smhkey: String,
    @ColumnInfo(name = "name") val name: String,

    @ColumnInfo(name = "content_type") val contentType: String? = null,
    @ColumnInfo(name = "crc64") val crc64: String? = null,
    @ColumnInfo(name = "inode") val inode: String? = null,
    @ColumnInfo(name = "size") var size: Long? = null,
    @ColumnInfo(name = "type") var type: MediaType? = null,
    @ColumnInfo(name = "file_type") var fileType: FileType? = null,
    @ColumnInfo(name = "creation_time") var creationTime: String? = null,

    @ColumnInfo(name = "modification_time")  var modificationTime: String? = null,
    @ColumnInfo(name = "visitTime")  var visitTime: String? = null,
    @ColumnInfo(name = "eTag") var eTag: String? = null,
    @ColumnInfo(name = "preview_by_doc") var previewByDoc: Boolean? = null,
    @ColumnInfo(name = "preview_by_ci") var previewByCI: Boolean? = null,
    @ColumnInfo(name = "preview_as_icon") var previewAsIcon: Boolean? = null,
    @ColumnInfo(name = "authority") var authority: MediaAuthority? = null,
    @ColumnInfo(name = "authority_btn") var authorityBtn: MediaAuthorityButton? = null,
    @ColumnInfo(name = "local_sync") var localSync: LocalSync? = null,
    @ColumnInfo(name = "favorite_id") var favoriteId: Long? = null,
    @ColumnInfo(name = "visible") var visible: Boolean = false,
    @ColumnInfo(name = "favoriteGroupId") var favoriteGroupId: Long? = null,
    @ColumnInfo(name = "isAuthorized") var isAuthorized: Boolean? = null,
    @ColumnInfo(name = "downloadPath") var downloadPath: String? = null,
    @ColumnInfo(name = "authType") var authType: Int? = null,
    @ColumnInfo(name = "team") var team: DirectoryContentTeam? = null,
    @ColumnInfo(name = "user") var user: DirectoryContentUser? = null,
    @ColumnInfo(name = "group") var group: DirectoryContentGroup? = null,
    @ColumnInfo(name = "userId") var userId: String? = null,
    @ColumnInfo(name = "description") var description: String? = null,

    @ColumnInfo(name = "thumb_url") var thumbUrl: String? = null,
    @ColumnInfo(name = "page") override var page: Int = 1,
    @ColumnInfo(name = "page_offset") override var pageOffset: Int = 0,
    @ColumnInfo(name = "stick_top") override var stickTop: Boolean = false,
    @ColumnInfo(name = "context_id") override var contextId: Long = 0L,
        // virusAuditStatus：杀毒审核状态；sensitiveWordAuditStatus：敏感词审核状态
    @ColumnInfo(name = "virusAuditStatus")var virusAuditStatus: Int? = null,
    @ColumnInfo(name = "sensitiveWordAuditStatus") var sensitiveWordAuditStatus: Int? = null,
    @ColumnInfo(name = "hasApplied") var hasApplied: Boolean = false,
    @ColumnInfo(name = "canApply") var canApply: Boolean = false,
    @ColumnInfo(name = "currentRoleIds") var currentRoleIds: List<Int>? = null
): PagePosition
        (id = id, page = page, pageOffset = pageOffset, stickTop = stickTop, contextId = contextId), Parcelable
