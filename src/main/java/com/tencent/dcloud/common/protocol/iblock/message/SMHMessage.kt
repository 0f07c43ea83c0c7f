/*
 * Stores one message row in the Room table smh_message and makes it Parcelable, so the same object
 * can be saved locally and passed between Android components.
 */
package com.tencent.dcloud.common.protocol.iblock.message

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.tencent.cloud.smh.user.model.MessageType
import kotlinx.android.parcel.Parcelize

/**
 * The unique index means each organization_id and message_id pair can appear only once, so
 * inserting a duplicate pair breaks the constraint unless the insert call sets a conflict
 * strategy. The id default of 0 lets Room generate the key on insert.
 */
@Keep
@Entity(
    tableName = "smh_message",
    indices = [Index(
        value = arrayOf("organization_id", "message_id"),
        unique = true
    )]
)
/**
 * Parcelize generates the Parcelable code from the constructor properties, so a new field added
 * there is parcelled too.
 */
@Parcelize
data class SMHMessage(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long = 0L,
    @ColumnInfo(name = "organization_id") val organizationId: Long,
    @ColumnInfo(name = "message_id") val messageId: Long,
    @ColumnInfo(name = "title") var title: String,
    @ColumnInfo(name = "content") val content: String,
    @ColumnInfo(name = "to_user_id") val toUserId: Long,
    @ColumnInfo(name = "notified_by") val notifiedBy: Long,
    @ColumnInfo(name = "notified_by_nick_name") val notifiedByNickname: String?,
    @ColumnInfo(name = "notified_by_Avatar") var notifiedByAvatar: String?,
    @ColumnInfo(name = "type") var type: MessageType,
    @ColumnInfo(name = "hasRead") var hasRead: Boolean,
    @ColumnInfo(name = "creation_time") val creationTime: String,
    @ColumnInfo(name="icon_type")var iconType:String=""
) : Parcelable
