/*
 * Describes one entry in a file's version history, both as a Room row in table history_media and
 * as a Parcelable value. Each row belongs to a container through context_id. It also carries
 * paging fields that it hands to its PagePosition base, so items can be placed by page, offset and
 * pinning.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.history

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import app.data.PagePosition
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import kotlinx.android.parcel.Parcelize

/**
 * The unique index on context_id and history_id allows each history id only once per container.
 * The same history id under context 3 and under context 4 gives two separate rows, but a second
 * row with that history id under context 3 clashes with the first.
 */
@Keep
@Entity(
    tableName = "history_media",
    indices = [Index(
        value = ["context_id", "history_id"],
        unique = true
    )],
)
/**
 * id defaults to 0 so that Room's autoGenerate assigns the key on insert. The constructor values
 * of id, page, pageOffset, stickTop and contextId are also passed to the PagePosition constructor.
 */
@Parcelize
data class HistoryMedia(
    @PrimaryKey(autoGenerate = true)
    override val id: Long = 0,

    @ColumnInfo(name = "history_id")
    val historyId: Long,

    @ColumnInfo(name = "name")
    val name: String,

    @ColumnInfo(name = "size")
    val size: Long,

    @ColumnInfo(name = "crc64")
    val crc64: String? = null,

    @ColumnInfo(name = "creation_time")
    val creationTime: String?,

    @ColumnInfo(name = "authority")
    val authority: MediaAuthority?,

    @ColumnInfo(name = "authority_btn")
    val authorityBtn: MediaAuthorityButton?,

    @ColumnInfo(name = "created_by")
    val createdBy: Long,

    @ColumnInfo(name = "created_way")
    val creationWay: Int,

    @ColumnInfo(name = "created_user_id")
    val createdUserId: String,

    @ColumnInfo(name = "created_user_nickname")
    val createdUserNickname: String,

    @ColumnInfo(name = "created_user_avatar")
    val createdUserAvatar: String?,

    @ColumnInfo(name = "version")
    val version: Long,

    @ColumnInfo(name = "is_latest_version")
    val isLatestVersion: Boolean,

    @ColumnInfo(name = "page")
    override var page: Int = 1,

    @ColumnInfo(name = "page_offset")
    override var pageOffset: Int = 0,

    @ColumnInfo(name = "stick_top")
    override var stickTop: Boolean = false,

    /**
     * 用于关联容器
     */
    @ColumnInfo(name = "context_id")
    override var contextId: Long = 0L
) : PagePosition(id, page, pageOffset, stickTop, contextId), Parcelable
