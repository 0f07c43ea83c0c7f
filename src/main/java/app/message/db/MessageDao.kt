/*
 * Room DAO for stored messages and their per-type context rows, with every query scoped by
 * organization id. Simple queries insert, delete, mark read and look up rows. The default methods
 * marked @Transaction delegate to MessageDaoTransactions, which combines those queries into
 * multi-step writes. Replacing clears old messages before writing the new ones; inserting only
 * adds to or overwrites existing rows.
 */
package app.message.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.tencent.cloud.smh.user.model.MessageType
import com.tencent.dcloud.common.protocol.iblock.message.MessageContent
import com.tencent.dcloud.common.protocol.iblock.message.MessageContext
import com.tencent.dcloud.common.protocol.iblock.message.SMHMessage
import kotlinx.coroutines.flow.Flow

/**
 * 消息Dao定义。
 */
@Dao
interface MessageDao {
    /**
     * 添加一条消息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addMessage(msg: SMHMessage)

    /**
     * 添加一批消息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessages(messages: List<SMHMessage>?)

    /**
     * 删除一条消息
     */
    @Query("DELETE FROM smh_message WHERE organization_id = :organizationId AND message_id = :messageId")
    suspend fun deleteMessage(organizationId: Long, messageId: Long)

    /**
     * 删除指定类型的所有消息
     */
    @Query("DELETE FROM smh_message WHERE organization_id = :organizationId AND type = :type")
    suspend fun deleteMessagesByType(organizationId: Long, type: MessageType)

    /**
     * 更新一条消息的已读或未读状态
     */
    @Query("UPDATE smh_message SET hasRead = :hasRead WHERE organization_id = :organizationId AND message_id = :messageId")
    suspend fun updateReadStatus(organizationId: Long, messageId: Long, hasRead: Boolean)

    /**
     * 更新指定类型的所有消息的已读或未读状态
     */
    @Query("UPDATE smh_message SET hasRead = :hasRead WHERE organization_id = :organizationId AND type = :messageType")
    suspend fun updateReadStatusByType(organizationId: Long, messageType: MessageType)

    /**
     * 插入一个消息上下文
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessageContext(messageContext: MessageContext)

    /**
     * 获取一个消息上下文
     */
    @Query("SELECT * FROM smh_message_context WHERE organization_id = :organizationId AND message_type = :messageType")
    suspend fun getMessageContext(organizationId: Long, messageType: MessageType): MessageContext?

    /**
     * 清空消息
     */
    @Query("DELETE FROM smh_message WHERE organization_id = :organizationId")
    suspend fun clear(organizationId: Long)

    /**
     * 更新消息上下文的标记已读时间
     */
    @Query("UPDATE smh_message_context SET mark_read_timestamp = :markReadTime WHERE organization_id = :organizationId AND message_type = :messageType")
    suspend fun updateMarkReadTime(organizationId: Long, messageType: MessageType, markReadTime: Long)

    /**
     * 订阅一个指定消息类型的消息内容
     */
    fun observeMessageContent(organizationId: Long, messageType: MessageType): Flow<MessageContent?>

    /**
     * Drops the stored messages covered by the content's type, then writes the new items and
     * context.
     */
    @Transaction
    suspend fun upsertMessageContent(messageContent: MessageContent) {
        MessageDaoTransactions.replaceContent(this, messageContent)
    }

    /**
     * Adds items and context without deleting anything first, so older messages stay.
     */
    @Transaction
    suspend fun insertMessageContent(messageContent: MessageContent) {
        MessageDaoTransactions.insertContent(this, messageContent)
    }

    /**
     * Always passes true, so this method can only mark messages read, never unread.
     */
    @Transaction
    suspend fun markMessagesRead(organizationId: Long, messageIds: List<Long>) {
        MessageDaoTransactions.updateReadStatusForIds(this, organizationId, messageIds, true)
    }

    object MessageDaoTransactions {
        /**
         * 先清空再写入
         */
        @Transaction
        suspend fun replaceContent(dao: MessageDao, messageContent: MessageContent) {
            val messageType = messageContent.context.messageType
            // A context of type ALL clears every message of the organization. Any other type
            // deletes only the rows of that type.
            if (messageType == MessageType.ALL) {
                dao.clear(messageContent.context.organizationId)
            } else {
                dao.deleteMessagesByType(messageContent.context.organizationId, messageType)
            }

            // Items are written after the delete so the new rows are not removed. REPLACE
            // overwrites any row with the same primary key.
            dao.insertMessages(messageContent.items)
            // The context is written last; REPLACE overwrites a stored context with the same key,
            // together with its mark-read timestamp.
            dao.insertMessageContext(messageContent.context)
        }

        /**
         * 写入消息列表及其上下文
         */
        @Transaction
        suspend fun insertContent(dao: MessageDao, messageContent: MessageContent) {
            // Existing messages are merged with the new ones; for example, a stored id 5 plus
            // incoming ids 5 and 6 leaves the incoming 5 and 6.
            dao.insertMessages(messageContent.items)
            dao.insertMessageContext(messageContent.context)
        }

        @Transaction
        suspend fun updateReadStatusForIds(dao: MessageDao, organizationId: Long, messageIds: List<Long>, hasRead: Boolean) {
            // Runs one UPDATE per id. An empty list does nothing, and ids with no stored row
            // change nothing.
            for (messageId in messageIds) {
                dao.updateReadStatus(organizationId, messageId, hasRead)
            }
        }
    }
}
