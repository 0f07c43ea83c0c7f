/*
 * Holds the identity and listing metadata of one media item in a space: its key (path), version,
 * size, times, permissions, audit state, search highlights and owning team, user or group. An
 * instance is usually built from a directory listing entry by fromDirectoryMedia, then turned into
 * an SMHMediaInfo or SMHMediaLocator when an API call needs the item. Because it is a data class,
 * equality and hashCode include the var fields, so changing one alters how the instance compares
 * and hashes.
 */
package com.tencent.dcloud.common.protocol.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.LocalSync
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.user.model.DirectoryContentGroup
import com.tencent.cloud.smh.user.model.DirectoryContentTeam
import com.tencent.cloud.smh.user.model.DirectoryContentUser
import com.tencent.cloud.smh.user.model.SMHMediaInfo
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia
import kotlinx.android.parcel.Parcelize
import app.files2.joinPath

/**
 * Parcelize generates parcel code only from the primary constructor properties, so each
 * parameter's type must be one it can write, and any property declared in the body is not
 * parceled.
 */
@Keep
@Parcelize
data class SMHMediaIdentifier(
    val spaceId: String,
    val key: String,
    val size: Long?,
    val historyId: Long? = null,
    var isLatestVersion: Boolean = false,
    val type: MediaType? = null,
    val fileType: FileType? = null,
    val creationTime: String? = null, // 创建时间
    val modificationTime: String? = null, // 修改时间
    val crc64: String? = null, // CRC-64 检验和
    val inode: String? = null,
    val previewByDoc: Boolean? = null,
    val previewByCI: Boolean? = null,
    var authority: MediaAuthority? = null,
    var authorityBtn: MediaAuthorityButton? = null,

    var favoriteId: Long? = null,
    var thumbUrl: String? = null,

    val highLight: List<Range> = emptyList(),
    val visible: Boolean = true,
    val localSync: LocalSync? = null,
    val visitTime: String? = null,

    val subImgList: List<String> = emptyList(),
    val subTitleList: List<CharSequence> = emptyList(),
    val subTimeList: List<String> = emptyList(),

    var team: DirectoryContentTeam? = null,
    val user: DirectoryContentUser? = null,
    var group: DirectoryContentGroup? = null,
    val favoriteGroupId: Long? = null,
    val isAuthority: Boolean? = null,
    var spaceOrgId: String? = null,
    var favoriteTime: String? = null,

    var downloadPath: String? = null,
    var authType: Int? = null,
    var userId: String? = null,

    var virusAuditStatus: Int? = null,
    var sensitiveWordAuditStatus: Int? = null,
    val contentHighLight: List<Range> = emptyList(),
    val fileContent: String? = null,
    var hasApplied: Boolean = false, // 是否已经申请过
    // 当前用户是否可申请权限
    var canApply: Boolean = false,
    // 当前文件或者文件夹被赋予的当前角色
    var currentRoleIds: List<Int> = emptyList()
) : Parcelable {
    // Not a constructor property, so it is recomputed after unparceling rather than stored.
    val viewTime: String?
        get() {
            // Prefers modificationTime and falls back to creationTime, so it is null only when
            // both are null.
            return modificationTime ?: creationTime
        }

    // Only the path, type, version and permission lists carry over; size, times and audit state
    // are dropped.
    fun toSMHMediaInfo(): SMHMediaInfo {
        return SMHMediaInfo(
            spaceId = spaceId,
            path = key,
            type = type,
            fileType = fileType,
            historyId = historyId,
            authorityList = authority,
            authorityButtonList = authorityBtn
        )
    }

    fun toSMHMediaLocator(): SMHMediaLocator {
        // Either audit code alone sets permanent; a null status compares unequal, so
        // virusAuditStatus 3 with sensitiveWordAuditStatus null gives true, and both null gives
        // false.
        val uploadOrEncrypt = this.virusAuditStatus == 3 || this.sensitiveWordAuditStatus == 2
        return SMHMediaLocator(
            spaceId = spaceId,
            path = key,
            historyId = historyId,
            spaceOrgId = this.spaceOrgId,
            permanent = uploadOrEncrypt,
            size = this.size,
            mediaType = this.type
        )
    }

    companion object {

        /**
         * The key is the listing directory joined with the entry name, and a null currentRoleIds
         * becomes an empty list; highlight lists, team, user, group and isLatestVersion keep their
         * defaults.
         */
        fun fromDirectoryMedia(spaceId: String, directory: String, directoryMedia: DirectoryMedia, spaceOrgId: String?): SMHMediaIdentifier {
            return SMHMediaIdentifier(
                spaceId = spaceId,
                key = directory.joinPath(directoryMedia.name),
                size = directoryMedia.size,
                type = directoryMedia.type,
                fileType = directoryMedia.fileType,
                creationTime = directoryMedia.creationTime,
                modificationTime = directoryMedia.modificationTime,
                crc64 = directoryMedia.crc64,
                inode = directoryMedia.inode,
                previewByDoc = directoryMedia.previewByDoc,
                previewByCI = directoryMedia.previewByCI,
                authority = directoryMedia.authority,
                authorityBtn = directoryMedia.authorityBtn,
                favoriteId = directoryMedia.favoriteId,
                thumbUrl = directoryMedia.thumbUrl,
                localSync = directoryMedia.localSync,
                favoriteGroupId = directoryMedia.favoriteGroupId,
                isAuthority = directoryMedia.isAuthorized,
                spaceOrgId = spaceOrgId,
                downloadPath = directoryMedia.downloadPath,
                userId = directoryMedia.userId,
                virusAuditStatus = directoryMedia.virusAuditStatus,
                sensitiveWordAuditStatus = directoryMedia.sensitiveWordAuditStatus,
                hasApplied = directoryMedia.hasApplied,
                canApply = directoryMedia.canApply,
                currentRoleIds = directoryMedia.currentRoleIds ?: emptyList(),
            )
        }

        // Category label of a media item, by media type, file type and key suffix
        fun categorize(i: SMHMediaIdentifier): String {
            // Branches are tried in order, so a directory is "folder" whatever its fileType, and
            // the first matching fileType wins.
            return when {
                i.type == MediaType.dir -> "folder"
                i.fileType == FileType.image -> "picture"
                i.fileType == FileType.video -> "video"
                i.fileType == FileType.audio -> "audio"
                i.fileType == FileType.word -> "doc"
                i.fileType == FileType.archive -> "zip"
                // Reached only when fileType matched none above; the suffix test is case-sensitive
                // on the key's trailing characters, so "docs/setup.exe" with fileType null gives
                // "package", while "SETUP.EXE" gives "else".
                i.key.endsWith("apk") || i.key.endsWith("ipa") || i.key.endsWith("dmg") || i.key.endsWith("exe") -> "package"
                else -> "else"
            }
        }
    }
}
