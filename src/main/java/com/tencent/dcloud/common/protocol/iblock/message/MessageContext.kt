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
 * 业务层面的消息类型包装
 * @property id Long
 * @property totalNum Long?
 * @property nextPage Int
 * @property pageSize Int
 * @property truncated Boolean
 * @property unreadMessageNumber Int
 * @property unreadWarnMessageNumber Int
 * @property unreadSystemMessageNumber Int
 * @property messageType MessageType
 * @property latestMessageTimestamp Long
 * @property markReadTimestamp Long
 * @property organizationId Long
 */
@Keep
@Entity(
    tableName = "smh_message_context",
    indices = [Index(value = ["organization_id", "message_type"], unique = true)]
)
/**
 * The unique index allows at most one context per organization and message type. Paging starts at
 * page 1 with 20 items, and truncated defaults to true, so a fresh context still expects more
 * records.
 */
@Parcelize
data class MessageContext(
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    @ColumnInfo(name = "total_num")
    var totalNum: Long? = null,

    @ColumnInfo(name = "next_page")
    var nextPage: Int = 1,

    @ColumnInfo(name = "page_size")
    val pageSize: Int = 20,

    @ColumnInfo(name = "truncated")
    var truncated: Boolean = true,

    @ColumnInfo(name = "unread_message_number")
    var unreadMessageNumber: Int = 0,

    @ColumnInfo(name = "unread_warm_message_number")
    var unreadWarnMessageNumber: Int = 0,

    @ColumnInfo(name = "unread_system_message_number")
    var unreadSystemMessageNumber: Int = 0,

    @ColumnInfo(name = "message_type")
    val messageType: MessageType,

    @ColumnInfo(name = "latest_message_timestamp")
    var latestMessageTimestamp: Long = 0,

    @ColumnInfo(name = "mark_read_timestamp")
    var markReadTimestamp: Long = 0,

    @ColumnInfo(name = "organization_id")
    var organizationId: Long
) : Parcelable {

    /**
     * Only the paging state returns to the first page. totalNum, unread counts and timestamps are
     * kept.
     */
    fun resetListContext() {
        nextPage = 1
        truncated = true
    }

    /**
     * The comparison is strict, so equal timestamps count as read. Both default to 0, giving
     * false. With latest 1701 and markRead 1700, it returns true.
     */
    fun hasNewMessage(): Boolean {
        return latestMessageTimestamp > markReadTimestamp
    }

}
