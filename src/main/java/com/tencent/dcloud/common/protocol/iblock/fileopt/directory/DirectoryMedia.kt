/*
 * Models one file or folder entry as a Room row in the "directory_media" table that can also be
 * passed through a Parcel. The companion factories build entries from several sources: server
 * listings, upload results, copies of other entries, batch tasks, template details, restored trash
 * and newly created folders. Entries made from a listing, upload, batch task or trash are placed
 * under a parent directory through contextId. Paging fields are passed on to PagePosition.
 * Equality depends only on space and path, so a single media compares equal across different
 * directory contexts, even though the table keeps one row per context and path.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.directory

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import app.data.PagePosition
import app.files2.getFileName
import app.files2.joinPath
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.LocalSync
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaContent
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.transfer.UploadFileResult
import com.tencent.cloud.smh.user.model.DirectoryDetail
import com.tencent.cloud.smh.user.model.MediaDetail
import com.tencent.dcloud.common.protocol.iblock.fileopt.recycle.RecycledMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import kotlinx.android.parcel.Parcelize

/**
 * The unique index on (context_id, path) allows one row per path inside each directory context.
 * How a repeated insert is resolved is up to the DAO that writes these rows.
 */
@Entity(
        tableName = "directory_media",
        indices = [
            Index("context_id", "path", unique = true)
        ]
)
/**
 * Parcelize generates the Parcel writing and reading for the constructor properties. Keep stops
 * code shrinking from removing or renaming the class.
 */
@Parcelize
@Keep
data class DirectoryMedia(
        @PrimaryKey(autoGenerate = true) override val id: Long = 0,
        @ColumnInfo(name = "space_id") val spaceId: String,
        @ColumnInfo(name = "path") var path: String,
        @ColumnInfo(name = "name") val name: String,
        @ColumnInfo(name = "content_type") val contentType: String? = null,
        @ColumnInfo(name = "crc64") val crc64: String? = null,
        @ColumnInfo(name = "inode") val inode: String? = null,
        @ColumnInfo(name = "size") var size: Long? = null,
        @ColumnInfo(name = "virusAuditStatus") var virusAuditStatus: Int? = null,
        @ColumnInfo(name = "hasApplied") var hasApplied: Boolean = false,
        @ColumnInfo(name = "canApply") var canApply: Boolean = false,
        @ColumnInfo(name = "currentRoleIds") var currentRoleIds: List<Int>? = null,
        @ColumnInfo(name = "sensitiveWordAuditStatus") var sensitiveWordAuditStatus: Int? = null,
        @ColumnInfo(name = "type") var type: MediaType? = null,
        @ColumnInfo(name = "file_type") var fileType: FileType? = null,
        @ColumnInfo(name = "creation_time") var creationTime: String? = null,
        @ColumnInfo(name = "modification_time") var modificationTime: String? = null,
        @ColumnInfo(name = "e_tag") val eTag: String? = null,
        @ColumnInfo(name = "meta_data") val metaData: Map<String, String>? = null,
        @ColumnInfo(name = "remote_by_quota") var removedByQuota: Boolean? = null,
        @ColumnInfo(name = "preview_by_doc") var previewByDoc: Boolean? = null,
        @ColumnInfo(name = "preview_by_ci") var previewByCI: Boolean? = null,
        @ColumnInfo(name = "preview_as_icon") var previewAsIcon: Boolean? = null,
        @ColumnInfo(name = "authority") var authority: MediaAuthority? = null,
        @ColumnInfo(name = "authority_btn") var authorityBtn: MediaAuthorityButton? = null,
        @ColumnInfo(name = "local_sync") var localSync: LocalSync? = null,
        @ColumnInfo(name = "favorite_id") var favoriteId: Long? = null,
        @ColumnInfo(name = "favoriteGroupId") var favoriteGroupId: Long? = null,
        @ColumnInfo(name = "isAuthorized") var isAuthorized: Boolean? = null,
        @ColumnInfo(name = "downloadPath") var downloadPath: String? = null,
        @ColumnInfo(name = "userId") var userId: String? = null,
        @ColumnInfo(name = "intermediate") var intermediate: String? = null,
        @ColumnInfo(name = "thumb_url") var thumbUrl: String? = null,
        override @ColumnInfo(name = "page") var page: Int = 1,
        override @ColumnInfo(name = "page_offset") var pageOffset: Int = 0,
        override @ColumnInfo(name = "stick_top") var stickTop: Boolean = false,
        override @ColumnInfo(name = "context_id") var contextId: Long = 0
): PagePosition(id, page, pageOffset, stickTop, contextId), Parcelable {

  // Two entries are the same media when they share space and path
  override fun equals(other: Any?): Boolean {
    // Ignores id, contextId and every other field. A row reloaded from the database with a new id
    // still equals the in-memory entry for the same space and path.
    if (other is DirectoryMedia) {
      return this.spaceId == other.spaceId && this.path == other.path
    }
    return false
  }

  override fun hashCode(): Int {
    // Uses only the two fields that equals compares, so equal entries always share a hash code.
    // For example, two copies of one path in different contexts land in the same hash bucket.
    return 43 * path.hashCode() + spaceId.hashCode()
  }

  // Reports whether type or authority is still unknown. Several factories below leave one of them
  // null, so their entries report true until updateMediaFromDetail or a fresh listing fills the
  // gap.
  fun shouldSupply(): Boolean {
    // A newLocatorMedia entry has both fields null and returns true. A newDirectory entry has type
    // dir, so the result depends only on whether authorities was passed.
    return type == null || authority == null
  }

  // Every factory leaves id at 0. Room's autoGenerate then gives a new primary key on insert.
  companion object {
    /**
     * Builds a child of the listed path by joining the child name onto the parent path. contextId
     * is -1L, so the entry is not linked to any directory context row. Audit, apply and role
     * values come from the caller instead of mediaContent. currentRoleIds defaults to an empty
     * list rather than null. favoriteId is set in apply after construction, while page and
     * pageOffset keep their defaults of 1 and 0.
     */
    fun fromMediaContent(spaceId: String, path: String, mediaContent: MediaContent, stickTop: Boolean, favoriteId: Long?,
                         favoriteGroupId: Long? = null, isAuthorized: Boolean? = null, downloadPath: String? = null,
                         virusAuditStatus: Int? = null, sensitiveWordAuditStatus: Int? = null,
                         canApply: Boolean = false, hasApplied: Boolean = false, currentRoleIds: List<Int> = emptyList()
    ) = DirectoryMedia(
            spaceId = spaceId,
            path = path.joinPath(mediaContent.name),
            name = mediaContent.name,
            contentType = mediaContent.contentType,
            crc64 = mediaContent.crc64,
            inode = mediaContent.inode,
            size = mediaContent.size,
            virusAuditStatus = virusAuditStatus,
            hasApplied = hasApplied,
            canApply = canApply,
            currentRoleIds = currentRoleIds,
            sensitiveWordAuditStatus = sensitiveWordAuditStatus,
            type = mediaContent.type,
            fileType = mediaContent.fileType,
            creationTime = mediaContent.creationTime,
            modificationTime = mediaContent.modificationTime,
            eTag = mediaContent.eTag,
            removedByQuota = mediaContent.removedByQuota,
            previewByDoc = mediaContent.previewByDoc,
            previewByCI = mediaContent.previewByCI,
            previewAsIcon = mediaContent.previewAsIcon,
            authority = mediaContent.authorityList,
            authorityBtn = mediaContent.authorityButtonList,
            localSync = mediaContent.localSync,
            favoriteGroupId = favoriteGroupId,
            isAuthorized = isAuthorized,
            downloadPath = downloadPath,
            userId = mediaContent.userId,
            stickTop = stickTop,
            contextId = -1L
    ).apply { this.favoriteId = favoriteId }

    /**
     * Paged variant used for a directory listing: contextId is the directory id and the position
     * comes from page and pageOffset. It does not copy authorityButtonList, userId or the audit
     * fields, so those stay null or false.
     */
    fun fromMediaContent(directoryId: Long, spaceId: String, path: String, mediaContent: MediaContent, page: Int,
                         pageOffset: Int, stickTop: Boolean, favoriteId: Long?) = DirectoryMedia(
            spaceId = spaceId,
            path = path.joinPath(mediaContent.name),
            name = mediaContent.name,
            contentType = mediaContent.contentType,
            crc64 = mediaContent.crc64,
            inode = mediaContent.inode,
            size = mediaContent.size,
            type = mediaContent.type,
            fileType = mediaContent.fileType,
            creationTime = mediaContent.creationTime,
            modificationTime = mediaContent.modificationTime,
            eTag = mediaContent.eTag,
            removedByQuota = mediaContent.removedByQuota,
            previewByDoc = mediaContent.previewByDoc,
            previewByCI = mediaContent.previewByCI,
            previewAsIcon = mediaContent.previewAsIcon,
            authority = mediaContent.authorityList,
            localSync = mediaContent.localSync,
            page = page,
            pageOffset = pageOffset,
            stickTop = stickTop,
            contextId = directoryId
    ).apply { this.favoriteId = favoriteId }

    /**
     * The upload key is already the full path, so it is used as is and the name is taken from its
     * last segment. stickTop is true. inode and authority stay null, which makes shouldSupply
     * return true for the new entry.
     */
    fun fromUploadFileResult(directoryId: Long, spaceId: String, uploadFileResult: UploadFileResult, userId: String?) = DirectoryMedia(
            spaceId = spaceId,
            path = uploadFileResult.key,
            name = uploadFileResult.key.getFileName(),
            crc64 = uploadFileResult.crc64,
            contentType = uploadFileResult.contentType,
            size = uploadFileResult.size,
            type = uploadFileResult.type,
            fileType = uploadFileResult.fileType,
            previewAsIcon = uploadFileResult.previewAsIcon,
            previewByCI = uploadFileResult.previewByCI,
            previewByDoc = uploadFileResult.previewByDoc,
            creationTime = uploadFileResult.creationTime,
            modificationTime = uploadFileResult.modificationTime,
            eTag = uploadFileResult.eTag,
            metaData = uploadFileResult.metaData,
            userId = userId,
            stickTop = true,
            contextId = directoryId
    )

    /**
     * Copies content fields from an existing entry into another context and path. The name is
     * taken from the new path, not from the source entry. authorityBtn, localSync, userId and the
     * audit fields are not copied and start out empty.
     */
    fun fromDirectoryMedia(contextId: Long, spaceId: String, path: String, directoryMedia: DirectoryMedia, page: Int,
                           pageOffset: Int, stickTop: Boolean) = DirectoryMedia(
            spaceId = spaceId,
            path = path,
            name = path.getFileName(),
            contentType = directoryMedia.contentType,
            crc64 = directoryMedia.crc64,
            inode = directoryMedia.inode,
            size = directoryMedia.size,
            type = directoryMedia.type,
            fileType = directoryMedia.fileType,
            creationTime = directoryMedia.creationTime,
            modificationTime = directoryMedia.modificationTime,
            eTag = directoryMedia.eTag,
            metaData = directoryMedia.metaData,
            removedByQuota = directoryMedia.removedByQuota,
            previewByDoc = directoryMedia.previewByDoc,
            previewByCI = directoryMedia.previewByCI,
            previewAsIcon = directoryMedia.previewAsIcon,
            authority = directoryMedia.authority,
            favoriteId = directoryMedia.favoriteId,
            favoriteGroupId = directoryMedia.favoriteGroupId,
            downloadPath = directoryMedia.downloadPath,
            page = page,
            pageOffset = pageOffset,
            stickTop = stickTop,
            contextId = contextId)

    /**
     * The destination key wins when present: with dstSmhKey null, both path and name come from
     * smhKey. If srcMedia is null, every content field is null. Authority and buttons come from
     * the source only when moveAuthority is exactly true and a source exists. With moveAuthority
     * null or false, they are taken from the destination directory.
     */
    fun fromBatchTask(dstDirectory: DirectoryMediaContext, srcMedia: DirectoryMedia?, batchTask: BatchTask) = DirectoryMedia(
            spaceId = dstDirectory.spaceId,
            path = batchTask.dstSmhKey ?: batchTask.smhKey,
            name = batchTask.dstSmhKey?.getFileName() ?: batchTask.smhKey.getFileName(),
            crc64 = srcMedia?.crc64,
            contentType = srcMedia?.contentType,
            fileType = srcMedia?.fileType,
            type = srcMedia?.type,
            size = srcMedia?.size,
            previewByCI = srcMedia?.previewByCI,
            previewByDoc = srcMedia?.previewByDoc,
            previewAsIcon = srcMedia?.previewAsIcon,
            creationTime = srcMedia?.creationTime,
            modificationTime = srcMedia?.modificationTime,
            eTag = srcMedia?.eTag,
            metaData = srcMedia?.metaData,
            authority = if (batchTask.moveAuthority == true && srcMedia != null) srcMedia.authority else dstDirectory.authorities,
            authorityBtn = if (batchTask.moveAuthority == true && srcMedia != null) srcMedia.authorityBtn else dstDirectory.authoritiesBtn,
            stickTop = true,
            contextId = dstDirectory.id)

    /**
     * The path is built by joining mediaDetail's path segments with "/". Size, type, times,
     * preview flags and authority come from mediaDetail. crc64, inode, eTag and removedByQuota
     * come from mediaContent. page is 0, unlike the default of 1 used elsewhere.
     */
    fun fromTempleFile(id: Long, spaceId: String, mediaDetail: MediaDetail, mediaContent: MediaContent)
            = DirectoryMedia(
            spaceId = spaceId,
            path = mediaDetail.path.joinToString("/"),
            name = mediaDetail.name,
            contentType = mediaContent.contentType,
            crc64 = mediaContent.crc64,
            inode = mediaContent.inode,
            size = mediaDetail.size,
            type = mediaDetail.type,
            fileType = mediaDetail.fileType,
            creationTime = mediaDetail.creationTime,
            modificationTime = mediaDetail.modificationTime,
            eTag = mediaContent.eTag,
            removedByQuota = mediaContent.removedByQuota,
            previewByDoc = mediaDetail.previewByDoc,
            previewByCI = mediaDetail.previewByCI,
            previewAsIcon = mediaDetail.previewAsIcon,
            authority = mediaDetail.authorityList,
            localSync = mediaDetail.localSync,
            isAuthorized = mediaDetail.isAuthorized,
            page = 0,
            contextId = id).apply {
        // favoriteId is cleared explicitly, so no favorite carries over to this entry.
        this.favoriteId = null
    }

    /**
     * The restored item is placed under the target directory with restoreName, which may differ
     * from its name in the trash. Authority and buttons are inherited from that directory rather
     * than taken from the trash record. crc64, eTag and previewAsIcon stay null.
     */
    fun fromTrash(directory: DirectoryMediaContext, trash: RecycledMedia, restoreName: String) = DirectoryMedia(
            spaceId = directory.spaceId,
            path = directory.path.joinPath(restoreName),
            name = restoreName,
            size = trash.size,
            type = trash.type,
            fileType = trash.fileType,
            creationTime = trash.creationTime,
            modificationTime = trash.modificationTime,
            previewByDoc = trash.previewByDoc,
            previewByCI = trash.previewByCI,
            authority = directory.authorities,
            authorityBtn = directory.authoritiesBtn,
            stickTop = true,
            contextId = directory.id
    )

    /**
     * A folder entry with size -1L and type dir. Its name is the last segment of path, and
     * authority comes from the arguments.
     */
    fun newDirectory(contextId: Long, spaceId: String, path: String, authorities: MediaAuthority?,
                     authoritiesBtn: MediaAuthorityButton?, creationTime: String?) = DirectoryMedia(
            spaceId = spaceId,
            path = path,
            name = path.getFileName(),
            size = -1L,
            type = MediaType.dir,
            creationTime = creationTime,
            removedByQuota = false,
            authority = authorities,
            authorityBtn = authoritiesBtn,
            contextId = contextId
    )

    /**
     * A minimal placeholder holding only a path, with size -1L. type and authority stay null, so
     * shouldSupply is true until details are filled in.
     */
    fun newLocatorMedia(contextId: Long, spaceId: String, path: String) = DirectoryMedia(
            spaceId = spaceId,
            path = path,
            name = path.getFileName(),
            size = -1L,
            removedByQuota = false,
            contextId = contextId
    )

    /**
     * Updates the given entry in place and returns nothing. Identity, path, name, eTag, paging and
     * favorite fields are left unchanged. Writing the entry back to the database is up to the
     * caller.
     */
    fun updateMediaFromDetail(directory: DirectoryDetail, old: DirectoryMedia) {
        // type is one of the two fields shouldSupply checks. Assigning it here can turn that check
        // false once authority is also set.
        old.type = directory.type
        old.size = directory.size
        old.creationTime = directory.creationTime
        old.modificationTime = directory.modificationTime
        old.previewByDoc = directory.previewByDoc
        old.previewByCI = directory.previewByCI
        old.previewAsIcon = directory.previewAsIcon
        old.fileType = directory.fileType
        // authority is the other field shouldSupply checks. Assigning it here, together with type,
        // can turn that check false.
        old.authority = directory.authorityList
        old.authorityBtn = directory.authorityButtonList
        old.localSync = directory.localSync
    }
  }

  override fun toString(): String {
    // Lists all constructor properties, including the paging fields passed on to PagePosition, in
    // declaration order.
    return "DirectoryMedia(id=$id, spaceId=$spaceId, path=$path, name=$name, contentType=$contentType, crc64=$crc64, inode=$inode, size=$size, virusAuditStatus=$virusAuditStatus, hasApplied=$hasApplied, canApply=$canApply, currentRoleIds=$currentRoleIds, sensitiveWordAuditStatus=$sensitiveWordAuditStatus, type=$type, fileType=$fileType, creationTime=$creationTime, modificationTime=$modificationTime, eTag=$eTag, metaData=$metaData, removedByQuota=$removedByQuota, previewByDoc=$previewByDoc, previewByCI=$previewByCI, previewAsIcon=$previewAsIcon, authority=$authority, authorityBtn=$authorityBtn, localSync=$localSync, favoriteId=$favoriteId, favoriteGroupId=$favoriteGroupId, isAuthorized=$isAuthorized, downloadPath=$downloadPath, userId=$userId, intermediate=$intermediate, thumbUrl=$thumbUrl, page=$page, pageOffset=$pageOffset, stickTop=$stickTop, contextId=$contextId)"
  }

  override fun describeContents(): Int {
    // Returning 0 declares that the parcelled form holds no file descriptors.
    return 0
  }
}
