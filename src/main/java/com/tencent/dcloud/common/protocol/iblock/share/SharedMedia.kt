/*
 * Describes one share link that Room stores in the shared_media table and that can be passed
 * around as a Parcelable. Most fields describe the link itself: name, times, preview and download
 * counts, flags and authorities. page, pageOffset, stickTop and contextId place the row inside one
 * cached listing, and the constructor also hands them to PagePosition. Fields without ColumnInfo
 * are stored under their property names.
 */
package com.tencent.dcloud.common.protocol.iblock.share

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import app.data.PagePosition

import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType

import kotlinx.android.parcel.Parcelize

/**
 * 共享文件（分享链接）列表项
 */
@Parcelize
@Keep
@Entity(
    tableName = "shared_media",
    indices = [Index(value = ["context_id", "share_id"], unique = true)]
)
/**
 * The unique index on context_id and share_id lets each share appear only once per listing
 * context, so a second insert of the same share into the same context conflicts, while other
 * contexts may still hold it. id starts at 0 so Room generates it on insert, and contextId also
 * defaults to 0.
 */
data class SharedMedia(
    @PrimaryKey(autoGenerate = true)
    override val id: Long = 0L,
    @ColumnInfo(name = "share_id")
    val shareId: String,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = "expire_time")
    val expireTime: String,
    @ColumnInfo(name = "creation_time")
    val creationTime: String,
    val type: MediaType? = null,
    val fileType: FileType? = null,
    val previewByDoc: Boolean? = null,
    val previewByCI: Boolean? = null,
    val previewAsIcon: Boolean? = null,
    val previewCount: Long? = null,
    val previewCountUsed: Long? = null,
    val downloadCount: Long? = null,
    val downloadCountUsed: Long? = null,
    val shareTraffic: Long? = null,
    val url: String? = null,
    val extractionCode: String? = null,
    val linkToLatestVersion: Boolean = false,
    val canPreview: Boolean = false,
    val canDownload: Boolean = false,
    val canSaveToNetDisc: Boolean = false,
    val canModify: Boolean = false,
    val disabled: Boolean = false,
    val authorityList: MediaAuthority? = null,
    val authorityBtnList: MediaAuthorityButton? = null,
    @ColumnInfo(name = "page")
    override var page: Int = 1,
    @ColumnInfo(name = "page_offset")
    override var pageOffset: Int = 0,
    @ColumnInfo(name = "stick_top")
    override var stickTop: Boolean = false,
    @ColumnInfo(name = "context_id")
    override var contextId: Long = 0L,
    val isPermanent: Boolean = false,
    val code: String? = null,
    val spaceId: String? = null,
    val historyId: Long? = null,
    val filePath: String? = null,
    val size: Long? = null,
) : PagePosition(id, page, pageOffset, stickTop, contextId), Parcelable
