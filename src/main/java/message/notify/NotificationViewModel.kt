package message.notify

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.files2.showToastRes
import app.activity.handleError
import app.base.ListItem
import app.log.Logger2
import app.service.BlockRegistry
import app.service.findBlock
import app.viewmodel.ListViewModel
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.MessageType
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.message.IBMessage
import com.tencent.dcloud.common.protocol.iblock.message.MessageContent
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

class NotificationViewModel(
    application: Application
) : ListViewModel(application) {


    var messageType = MessageType.ALL

    // ids seen as unread since the last refresh, so they keep showing as unread after being marked read
    private val unreadIds = ConcurrentHashMap<Long, String>()


    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        val flow =
            findBlock<IBMessage>().getFlow(messageType)
        // On failure the error is reported and the list gets an empty flow.
        return if (flow.isSuccess()) {
            flow.getData().let {
                MessageFlow(it, this)
            }
        } else {
            BlockRegistry.getInstance().context.handleError(flow.error())
            emptyFlow()
        }
    }


    override fun canLoadMore(): Boolean {
        return findBlock<IBMessage>().hasMore(messageType)
    }

    override fun parseArguments(arguments: Bundle) {
        // A missing key reads as 0, giving the first MessageType. Only a negative value selects
        // ALL, and an index past the end throws.
        messageType = arguments.getInt("MessageType").let {
            if (it >= 0) {
                MessageType.values()[it]
            } else {
                MessageType.ALL
            }
        }
    }

    /**
     * Returns false only after a failed load, once the error has been reported.
     */
    override suspend fun loadMore(): Boolean {
        var ret = true
        findBlock<IBMessage>().loadMore(messageType)
            .let {
                if (!it.isSuccess()) {
                    ret = false
                    BlockRegistry.getInstance().context.handleError(it.error())
                }
            }
        return ret
    }

    override suspend fun confirmLoad(): Boolean {
        return true
    }

    override suspend fun refreshList(force: Boolean): Boolean {
        var ret = true
        // Emptied before refreshing, so messages already marked read stop showing as unread from
        // this refresh on.
        unreadIds.clear()
        findBlock<IBMessage>().refresh(messageType).let {
            if (!it.isSuccess()) {
                ret = false
                BlockRegistry.getInstance().context.handleError(it.error())
            }
        }
        return ret
    }

    suspend fun clearMessages() {
        setLoading(true)
        // This clears every type, not just this screen's messageType.
        val clearMessages = findBlock<IBMessage>().clearMessages(MessageType.ALL)
        setLoading(false)
        if (clearMessages.isSuccess()) {
            getApplication<Application>().showToastRes(R.string.succeeded_clear_system_notification)
        } else {
            BlockRegistry.getInstance().context.handleError(clearMessages.error())
        }
    }


    suspend fun markAllRead() {
        //标记为已读
        findBlock<IBMessage>().markAllMessageHasRead(messageType)
        findBlock<IBMessage>().markHasRead(messageType)
    }

    class MessageFlow(
        private val flow: Flow<MessageContent>,
        private val viewModel: NotificationViewModel
    ) : Flow<List<ListItem>> {
        override suspend fun collect(collector: FlowCollector<List<ListItem>>) {
            this.flow.collect(MessageFlowCollector(collector, viewModel))
        }

        class MessageFlowCollector(
            private val collector: FlowCollector<List<ListItem>>,
            private val viewModel: NotificationViewModel
        ) :
            FlowCollector<MessageContent> {
            override suspend fun emit(value: MessageContent) {
                val finalList = mutableListOf<ListItem>()
                var hasUnread = false
                var hasRead = false
                // A header goes in only before the first unread and the first read item. Grouping
                // is right only if unread items come before read ones.
                value.items.forEach { s ->
                    if (!s.hasRead && !hasUnread) {
                        finalList.add(
                            MessageTitle(
                                old = false
                            )
                        )
                        hasUnread = true
                    } else if (s.hasRead && !hasRead) {
                        finalList.add(
                            MessageTitle(
                                old = true
                            )
                        )
                        hasRead = true
                    }
                    // The header choice above uses hasRead as delivered. Below, an id seen unread
                    // since the last refresh is set back to unread on the shared SMHMessage, so it
                    // stays marked after the server reports it read.
                    if (s.hasRead) {
                        if (viewModel.unreadIds.containsKey(s.messageId)) {
                            Logger2.info("last is unRead:${s.messageId}")
                            s.hasRead = false
                        }
                    } else {
                        viewModel.unreadIds[s.messageId] = ""
                        Logger2.info("unRead:${s.messageId}")
                    }

                    finalList.add(MessageViewData(s))
                }
                // When any unread message remains, all are marked read after one second. This is
                // not cancelled by later emissions, so each such emission schedules another.
                if (value.context.unreadMessageNumber > 0) {
                    viewModel.viewModelScope.launch {
                        delay(1000)
                        Logger2.info("read all msg")
                        //标记为已读
                        findBlock<IBMessage>().markAllMessageHasRead(viewModel.messageType)

                    }
                }
                Logger2.info("finalList:$finalList")
                collector.emit(
                    finalList
                )
            }
        }
    }


}
