/*
 * Pairs a message context with its item list into a MessageContent, or returns null when the
 * context is null; the item list is passed through unchanged, even when it is empty.
 */
package app.message.db

import com.tencent.dcloud.common.protocol.iblock.message.MessageContent
import com.tencent.dcloud.common.protocol.iblock.message.MessageContext
import com.tencent.dcloud.common.protocol.iblock.message.SMHMessage

/**
 * 消息内容构建者
 * @param messageContext 消息上下文
 * @param messageItems 消息列表
 */
class MessageContentBuilder(private val messageContext: MessageContext?, private val messageItems: List<SMHMessage>) {

    fun build() : MessageContent? {
        if (messageContext != null) {
            return MessageContent(messageContext, messageItems)
        }
        return null
    }
}
