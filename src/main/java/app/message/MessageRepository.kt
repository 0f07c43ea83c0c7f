/*
 * Keeps one organization's message list in step between the remote user collection and a local
 * DAO, using the shared MessageContext for paging, unread counts and read timestamps. Changes such
 * as clear, delete and mark-all-read call the remote side first and then the DAO, so a remote
 * exception skips the local change and comes back as SMHResult.Failure. Fetches advance the
 * context's page and store their results in the DAO. messageFlow reads back the DAO's observed
 * content through a wrapper that keeps only this organization's items, sorts them and sets
 * timestamps on the context.
 */
package app.message

import app.collection.CollectionManager
import app.log.Logger2
import app.message.db.MessageDao
import app.util3.AppUtils
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.user.model.MessageType
import com.tencent.dcloud.common.protocol.iblock.message.MessageContent
import com.tencent.dcloud.common.protocol.iblock.message.MessageContext
import com.tencent.dcloud.common.protocol.iblock.message.SMHMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull

class MessageRepository(
    private val mMessageContext: MessageContext,
    private val mMessageDao: MessageDao,
    private val organizationId: Long
) {

    /**
     * Volatile because setVisible writes this field from a coroutine while FilteringCollector
     * reads it during flow collection, possibly on another thread.
     */
    @Volatile
    private var visible: Boolean = false

    suspend fun clearMessages(): SMHResult<Unit> {
        return try {
            val type = mMessageContext.messageType
            CollectionManager.instance.createUserCollection().clearMessages(organizationId, type)
            // ALL removes every local row for the organization; any other type removes only rows
            // of that type.
            if (type == MessageType.ALL) {
                mMessageDao.clear(organizationId)
            } else {
                mMessageDao.deleteMessagesByType(organizationId, type)
            }
            SMHResult.Success(Unit)
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    suspend fun deleteMessage(messageId: Long): SMHResult<Unit> {
        return try {
            CollectionManager.instance.createUserCollection().deleteMessage(organizationId, messageId)
            mMessageDao.deleteMessage(organizationId, messageId)
            SMHResult.Success(Unit)
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    suspend fun fetchMessages(organizationId: Long, context: MessageContext): MessageContent {
        // The page is read from context.nextPage before the increment below, so repeated calls
        // walk pages in order; the listing uses the repository's own organizationId.
        val response = CollectionManager.instance.createUserCollection().listMessages(this.organizationId, context.messageType, context.nextPage, context.pageSize)
        // A full page leaves truncated true: with pageSize 20, receiving 20 items keeps loadMore
        // fetching, while 7 items sets it false and stops it.
        context.nextPage++
        context.truncated = response.contents.size >= context.pageSize
        context.unreadMessageNumber = response.unreadMessageNumber
        context.unreadSystemMessageNumber = response.unreadSystemMessageNumber
        context.unreadWarnMessageNumber = response.unreadWarnMessageNumber
        val items = mutableListOf<SMHMessage>()
        // Each response item is copied into an SMHMessage stamped with the organizationId
        // argument.
        response.contents.forEach {
            items.add(
                SMHMessage(
                    organizationId = organizationId,
                    messageId = it.id,
                    title = it.title,
                    content = it.content,
                    toUserId = it.toUserId,
                    notifiedBy = it.notifiedBy,
                    notifiedByNickname = it.notifiedByNickname,
                    notifiedByAvatar = it.notifiedByAvatar,
                    type = it.type,
                    hasRead = it.hasRead,
                    creationTime = it.creationTime,
                    iconType = it.iconType
                )
            )
        }
        return MessageContent(context, items)
    }

    fun messageFlow(): SMHResult<Flow<MessageContent>> = try {
        val flow =
            mMessageDao.observeMessageContent(organizationId, mMessageContext.messageType).filterNotNull()
        SMHResult.Success(FilteredMessageFlow(flow, this@MessageRepository))
    } catch (e: Exception) {
        SMHResult.Failure(e)
    }

    /**
     * Reflects the truncated flag left by the most recent fetch.
     */
    fun hasMore(): Boolean = mMessageContext.truncated

    suspend fun loadMore(): SMHResult<Unit> {
        return try {
            // When the last page was short, nothing is fetched and success is still returned.
            if (mMessageContext.truncated) {
                val newContent = fetchMessages(organizationId, mMessageContext)
                // New pages are upserted into the stored rows, whereas reload and markAsRead use
                // insertMessageContent.
                mMessageDao.upsertMessageContent(newContent)
            }
            SMHResult.Success(Unit)
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    suspend fun markAllAsRead(): SMHResult<Unit> = try {
        val type = mMessageContext.messageType
        CollectionManager.instance.createUserCollection().markAllMessagesHasRead(organizationId, type)
        mMessageDao.updateReadStatusByType(organizationId, type)
        SMHResult.Success(Unit)
    } catch (e: Exception) {
        SMHResult.Failure(e)
    }

    suspend fun markAsRead(markReadTimestamp: Long?): SMHResult<Unit> {
        return try {
            // A null argument falls back to the current time.
            val timestamp = markReadTimestamp ?: System.currentTimeMillis()
            mMessageContext.markReadTimestamp = timestamp
            mMessageContext.unreadMessageNumber = 0
            val newContent = fetchMessages(organizationId, mMessageContext)
            mMessageDao.insertMessageContent(newContent)
            mMessageDao.updateMarkReadTime(organizationId, mMessageContext.messageType, timestamp)
            SMHResult.Success(Unit)
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    suspend fun deleteMessages(ids: List<Long>): SMHResult<Unit> {
        return try {
            mMessageDao.markMessagesRead(organizationId, ids)
            SMHResult.Success(Unit)
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    suspend fun reload(): SMHResult<Unit> {
        return try {
            // The context is reset first so the fetch starts from its initial page instead of
            // continuing after the last one loaded.
            mMessageContext.resetListContext()
            val newContent = fetchMessages(organizationId, mMessageContext)
            mMessageDao.insertMessageContent(newContent)
            SMHResult.Success(Unit)
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    suspend fun setVisible(visible: Boolean) {
        this.visible = visible
        // Hiding the list marks messages read at the current time; the SMHResult from markAsRead
        // is discarded, so a failure here goes unreported.
        if (!visible) {
            markAsRead(System.currentTimeMillis())
        }
    }

    // Newest message first
    private class MessageIdComparator : Comparator<SMHMessage> {
        override fun compare(o1: SMHMessage, o2: SMHMessage): Int {
            // Arguments are swapped to sort descending, e.g. ids 5, 9, 7 become 9, 7, 5.
            return compareValues(o2.messageId, o1.messageId)
        }
    }

    private class FilteringCollector(
        private val downstream: FlowCollector<MessageContent>,
        private val repository: MessageRepository
    ) : FlowCollector<MessageContent> {

        override suspend fun emit(value: MessageContent) {
            // Items belonging to other organizations are dropped before sorting.
            val sortedMessageItems = value.items
                .filter { it.organizationId == repository.organizationId }
                .sortedWith(MessageIdComparator())
            // Uses the first sorted item's creationTime parsed with a UTC-style pattern; 0 when
            // the list is empty or creationTime is null, -1 when parsing returns null.
            value.context.latestMessageTimestamp =
                sortedMessageItems.getOrNull(0)?.creationTime?.let {
                    val date = AppUtils.parseWithPattern(
                        it,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    )
                    date?.time ?: -1L
                } ?: 0L
            // While the list is visible, every emission moves markReadTimestamp to now.
            if (repository.visible) {
                value.context.markReadTimestamp = System.currentTimeMillis()
            }
            Logger2.info("Get message list ${repository.mMessageContext}, item size is ${sortedMessageItems.size}")
            // The emitted MessageContent carries the filtered list and the same context object
            // that was just changed.
            downstream.emit(MessageContent(value.context, sortedMessageItems))
        }
    }

    private class FilteredMessageFlow(
        private val flow: Flow<MessageContent>,
        private val repository: MessageRepository
    ) : Flow<MessageContent> {

        override suspend fun collect(collector: FlowCollector<MessageContent>) {
            // Each collection wraps its own collector, so filtering and timestamp updates run on
            // every emission from the DAO flow.
            flow.collect(FilteringCollector(collector, repository))
        }

    }
}
