/*
 * Describes one recycle-bin entry, both as a row in the Room table recycled_media and as a
 * Parcelable passed between Android components. The primary constructor carries the server-side
 * item fields together with the paging fields id, page, pageOffset, stickTop and contextId, which
 * it also hands to PagePosition. Parcelize builds the parcel code from the same constructor
 * properties. Hashing and text output are written out by hand rather than left to generation, and
 * between them they cover every constructor property.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.recycle

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import app.data.PagePosition

import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.RecycledAuthority

import kotlinx.android.parcel.Parcelize

/**
 * Keep stops code shrinking from removing or renaming this class. The unique index lets a recycled
 * item appear at most once per context_id, so a second row with the same context_id and
 * recycled_item_id conflicts with that index.
 */
@Keep
@Parcelize
@Entity(
        tableName = "recycled_media",
        indices = [Index(unique = true, value = ["context_id", "recycled_item_id"])]
)
/**
 * An id of 0 means the row has not been inserted yet, and Room assigns a value on insert. The page
 * values default to 1 and 0, and contextId defaults to 0.
 */
data class RecycledMedia(
        @PrimaryKey(autoGenerate = true) override val id: Long = 0,
        @ColumnInfo(name = "recycled_item_id") val recycledItemId: Long,
        @ColumnInfo(name = "name") val name: String,
        @ColumnInfo(name = "remaining_time") val remainingTime: Int? = null,
        @ColumnInfo(name = "removal_time") val removalTime: String? = null,
        @ColumnInfo(name = "original_path") val originalPath: String,
        @ColumnInfo(name = "size") val size: Long? = null,
        @ColumnInfo(name = "type") val type: MediaType? = null,
        @ColumnInfo(name = "file_type") val fileType: FileType? = null,
        @ColumnInfo(name = "creation_time") val creationTime: String? = null,
        @ColumnInfo(name = "modification_time") val modificationTime: String? = null,
        @ColumnInfo(name = "preview_by_doc") val previewByDoc: Boolean? = null,
        @ColumnInfo(name = "preview_by_ci") val previewByCI: Boolean? = null,
        @ColumnInfo(name = "authority") val authority: RecycledAuthority? = null,
        @ColumnInfo(name = "authority_btn") val authorityBtn: MediaAuthorityButton? = null,
        @ColumnInfo(name = "virus_audit_status") var virusAuditStatus: Int? = null,
        @ColumnInfo(name = "sensitiveWordAuditStatus") var sensitiveWordAuditStatus: Int? = null,
        @ColumnInfo(name = "page") override var page: Int = 1,
        @ColumnInfo(name = "page_offset") override var pageOffset: Int = 0,
        @ColumnInfo(name = "stick_top") override var stickTop: Boolean = false,
        @ColumnInfo(name = "context_id") override var contextId: Long = 0,

        @ColumnInfo(name = "removed_by_avatar") var removedByAvatar: String? = null,
        @ColumnInfo(name = "removed_by_nickname") var removedByNickname: String? = null,
        @ColumnInfo(name = "spaceId") var spaceId: String? = null
) : PagePosition(id, page, pageOffset, stickTop, contextId), Parcelable {
    // Folds the properties in constructor order, multiplying the running value by 31 before adding
    // each one, so the order of the steps changes the result.
    override fun hashCode(): Int {
        // For example, with id 0 and recycledItemId 5, this gives 0, and the next step gives 31 *
        // 0 + 5 = 5.
        var result = id.hashCode()
        result = 31 * result + recycledItemId.hashCode()
        result = 31 * result + name.hashCode()
        // A null nullable property adds 0, but the multiply by 31 still runs, so a null shifts the
        // later terms just as a value would.
        result = 31 * result + (remainingTime?.hashCode() ?: 0)
        result = 31 * result + (removalTime?.hashCode() ?: 0)
        result = 31 * result + originalPath.hashCode()
        result = 31 * result + (size?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (fileType?.hashCode() ?: 0)
        result = 31 * result + (creationTime?.hashCode() ?: 0)
        result = 31 * result + (modificationTime?.hashCode() ?: 0)
        result = 31 * result + (previewByDoc?.hashCode() ?: 0)
        result = 31 * result + (previewByCI?.hashCode() ?: 0)
        result = 31 * result + (authority?.hashCode() ?: 0)
        result = 31 * result + (authorityBtn?.hashCode() ?: 0)
        result = 31 * result + (virusAuditStatus?.hashCode() ?: 0)
        result = 31 * result + (sensitiveWordAuditStatus?.hashCode() ?: 0)
        // page and pageOffset are plain Ints and are added directly, without calling hashCode.
        result = 31 * result + page
        result = 31 * result + pageOffset
        // The Boolean maps to 1 or 0, so a pinned entry adds 1 at this position.
        result = 31 * result + (if (stickTop) 1 else 0)
        result = 31 * result + contextId.hashCode()
        result = 31 * result + (removedByAvatar?.hashCode() ?: 0)
        result = 31 * result + (removedByNickname?.hashCode() ?: 0)
        result = 31 * result + (spaceId?.hashCode() ?: 0)
        return result
    }

    // Prints every constructor property in declaration order, with nulls shown as the text null.
    override fun toString(): String {
        return "RecycledMedia(id=$id, " +
                "recycledItemId=$recycledItemId, " +
                "name=$name, " +
                "remainingTime=$remainingTime, " +
                "removalTime=$removalTime, " +
                "originalPath=$originalPath, " +
                "size=$size, " +
                "type=$type, " +
                "fileType=$fileType, " +
                "creationTime=$creationTime, " +
                "modificationTime=$modificationTime, " +
                "previewByDoc=$previewByDoc, " +
                "previewByCI=$previewByCI, " +
                "authority=$authority, " +
                "authorityBtn=$authorityBtn, " +
                "virusAuditStatus=$virusAuditStatus, " +
                "sensitiveWordAuditStatus=$sensitiveWordAuditStatus, " +
                "page=$page, " +
                "pageOffset=$pageOffset, " +
                "stickTop=$stickTop, " +
                "contextId=$contextId, " +
                "removedByAvatar=$removedByAvatar, " +
                "removedByNickname=$removedByNickname, " +
                "spaceId=$spaceId" +
                ")"
    }

    // A result of 0 declares that the parcel written for this object carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }
}
