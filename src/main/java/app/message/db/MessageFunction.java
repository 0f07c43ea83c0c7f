/*
 * Defers one message-content write as a Function1 that takes a Continuation. The variant given at
 * construction picks MessageDaoTransactions.insertContent or replaceContent. Both branches use the
 * same captured repository and content and differ only in the transaction called.
 */
package app.message.db;

import com.tencent.dcloud.common.protocol.iblock.message.MessageContent;

import java.util.Objects;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

// variant 0 runs the insert transaction, any other value the replace transaction
public final class MessageFunction implements Function1 {
    public final int variant;
    public final MessageDaoImpl repository;
    public final MessageContent content;

    public MessageFunction(MessageDaoImpl messageDaoImpl, MessageContent messageContent, int variant) {
        this.variant = variant;
        this.repository = messageDaoImpl;
        this.content = messageContent;
    }

    @Override
    public final Object invoke(Object obj) {
        if (this.variant != 0) {
            MessageDaoImpl messageDaoImpl = this.repository;
            MessageContent messageContent = this.content;
            Continuation continuation = (Continuation) obj;
            Objects.requireNonNull(messageDaoImpl);
            return MessageDao.MessageDaoTransactions.INSTANCE.replaceContent(messageDaoImpl, messageContent, continuation);
        }
        MessageDaoImpl messageDaoImpl = this.repository;
        MessageContent messageContent = this.content;
        Continuation continuation = (Continuation) obj;
        Objects.requireNonNull(messageDaoImpl);
        return MessageDao.MessageDaoTransactions.INSTANCE.insertContent(messageDaoImpl, messageContent, continuation);
    }
}
