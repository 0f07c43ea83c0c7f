package app.account

import android.content.Context
import android.view.View
import android.widget.TextView
import app.login.NavigationClickListener
import app.message.MessageRepository
import app.message.WebSocketManager
import app.message.db.MessageDao
import app.service.AsyncExecutors
import app.service.findBlock
import app.store.CollectionStore
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.user.model.MessageType
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.message.IBMessage
import com.tencent.dcloud.common.protocol.iblock.message.MessageContent
import com.tencent.dcloud.common.protocol.iblock.message.MessageContext
import com.tencent.dcloud.common.protocol.iblock.message.SMHMessage
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * 消息中心：每个消息类型一个 MessageRepository，数据库随登录用户打开，列表随当前组织切换。
 */
class MessageManager : IBMessage {

    /** Opened by MessageDatabaseObserver when a user logs in. */
    var messageDao: MessageDao? = null
    var keyValueStore: CollectionStore? = null

    var organizationId: Long? = null
        private set

    /** 是否有未读的新消息（红点） */
    val hasNewMessage = MutableStateFlow(false)

    private val repositories = HashMap<MessageType, MessageRepository>()

    /** 实时消息通道：进入组织后连接，新消息点亮红点 */
    private val webSocketManager = WebSocketManager()

    override fun onCreate(context: Context) {
        super.onCreate(context)
        findBlock<IBAccount>().registerAccountObserver(MessageDatabaseObserver(this))
        findBlock<IBOrganization>().registerOrganizationObserver(OrganizationMessageObserver(this))
    }

    fun setOrganizationId(id: Long?) {
        synchronized(repositories) {
            organizationId = id
            repositories.clear()
        }
        if (id != null) AsyncExecutors.scope.launch { webSocketManager.connect(context) }
    }

    private fun repository(type: MessageType): MessageRepository = synchronized(repositories) {
        val orgId = organizationId ?: throw IllegalStateException("NotLoginOrganization")
        val dao = messageDao ?: throw IllegalStateException("NotLogin")
        repositories.getOrPut(type) {
            MessageRepository(MessageContext(messageType = type, organizationId = orgId), dao, orgId)
        }
    }

    private suspend fun <T> withRepository(type: MessageType, block: suspend (MessageRepository) -> SMHResult<T>): SMHResult<T> =
        try {
            block(repository(type))
        } catch (e: IllegalStateException) {
            SMHResult.Failure(e)
        }

    private fun setHasNewMessage(value: Boolean) {
        hasNewMessage.value = value
        keyValueStore?.setBoolean("new_msg_$organizationId", value)
    }

    override fun getFlow(type: MessageType): SMHResult<Flow<MessageContent>> =
        try {
            repository(type).messageFlow()
        } catch (e: IllegalStateException) {
            SMHResult.Failure(e)
        }

    override suspend fun markHasRead(type: MessageType, timestamp: Long?): SMHResult<Unit> =
        withRepository(type) { it.markAsRead(timestamp) }.also { if (it is SMHResult.Success) setHasNewMessage(false) }

    override suspend fun refresh(type: MessageType): SMHResult<Unit> = withRepository(type) { it.reload() }

    override suspend fun addMessage(message: SMHMessage) {
        messageDao?.addMessage(message)
    }

    override suspend fun loadMore(type: MessageType): SMHResult<Unit> = withRepository(type) { it.loadMore() }

    override fun setMessageView(view: View, redView: TextView) {
        view.setOnClickListener(NavigationClickListener.message)
        val redViewRef = WeakReference(redView)
        AsyncExecutors.scope.launch(Dispatchers.Main) {
            hasNewMessage.collect { hasNew ->
                redViewRef.get()?.visibility = if (hasNew) View.VISIBLE else View.GONE
            }
        }
    }

    override fun hasMore(type: MessageType): Boolean =
        try {
            repository(type).hasMore()
        } catch (e: IllegalStateException) {
            false
        }

    override fun onMsgCome() {
        setHasNewMessage(true)
    }

    override suspend fun markMessageHasRead(type: MessageType, messageIds: List<Long>): SMHResult<Unit> =
        withRepository(type) { it.deleteMessages(messageIds) }

    override suspend fun setMarkHasReadRealTime(type: MessageType, realTime: Boolean) {
        withRepository(type) { it.setVisible(realTime); SMHResult.Success(Unit) }
    }

    override suspend fun markAllMessageHasRead(type: MessageType): SMHResult<Unit> =
        withRepository(type) { it.markAllAsRead() }.also { if (it is SMHResult.Success) setHasNewMessage(false) }

    override suspend fun onNewMsgComeFlow(): Flow<Boolean> = hasNewMessage

    override suspend fun deleteMessage(type: MessageType, messageId: Long): SMHResult<Unit> =
        withRepository(type) { it.deleteMessage(messageId) }

    override suspend fun clearMessages(type: MessageType): SMHResult<Unit> = withRepository(type) { it.clearMessages() }
}
