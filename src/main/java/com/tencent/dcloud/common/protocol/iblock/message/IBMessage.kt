package com.tencent.dcloud.common.protocol.iblock.message

import android.view.View
import android.widget.TextView

import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.user.model.MessageType

import kotlinx.coroutines.flow.Flow

import app.service.ComponentLifecycle

/**
 * Every list operation takes a MessageType. MessageContext keeps one row per organization and
 * type, so paging and read state for one type are separate from every other type.
 */
interface IBMessage : ComponentLifecycle {
    /**
     * 获取消息
     * @return SMHResult<Flow<MessageContent>>
     */
    fun getFlow(type: MessageType): SMHResult<Flow<MessageContent>>

    /**
     * @param type 消息类型
     * @param timestamp 时间戳
     */
    suspend fun markHasRead(type: MessageType, timestamp: Long? = null): SMHResult<Unit>

    suspend fun refresh(type: MessageType): SMHResult<Unit>

    /**
     * 将消息加入本地缓存中
     * @param message SMHMessage
     */
    suspend fun addMessage(message: SMHMessage)

    /**
     * load more
     * @param type MessageType
     */
    suspend fun loadMore(type: MessageType): SMHResult<Unit>

    /**
     * 设置消息按钮显示
     * @param view View
     * @param redView TextView
     */
    fun setMessageView(view: View, redView: TextView)

    /**
     * 是否有更多记录
     * @param type MessageType
     * @return Boolean
     */
    fun hasMore(type: MessageType): Boolean

    /**
     * 收到新消息，发送通知回调给外部
     */
    fun onMsgCome()

    /**
     * 功能描述：设置某一列表的消息设为已读
     * @param type MessageType
     * @param messageIds List<Long>
     */
    suspend fun markMessageHasRead(
        type: MessageType,
        messageIds: List<Long>,
    ): SMHResult<Unit>

    /**
     * 是否自动标记已读功能
     * @param type
     * @param realTime Boolean
     */
    suspend fun setMarkHasReadRealTime(
        type: MessageType,
        realTime: Boolean,
    )

    suspend fun markAllMessageHasRead(type: MessageType): SMHResult<Unit>

    suspend fun onNewMsgComeFlow(): Flow<Boolean>

    suspend fun deleteMessage(
        type: MessageType,
        messageId: Long,
    ): SMHResult<Unit>

    suspend fun clearMessages(type: MessageType): SMHResult<Unit>
}
