/*
 * Wraps one read-status update as a Function1 that takes a Continuation. The repository, timestamp
 * and ids are captured now, and the call to updateReadStatusForIds runs later when a caller
 * supplies the Continuation.
 */
package app.message.db;

import java.util.List;
import java.util.Objects;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class ListUpdateFunction implements Function1 {
    public final MessageDaoImpl repository;
    public final long timestamp;
    public final List items;
    public final boolean enabled;

    public ListUpdateFunction(MessageDaoImpl messageDaoImpl, long timestamp, List items) {
        this.repository = messageDaoImpl;
        this.timestamp = timestamp;
        this.items = items;
        // This constructor fixes enabled at true, so every update built here passes true.
        this.enabled = true;
    }

    @Override
    public final Object invoke(Object obj) {
        MessageDaoImpl messageDaoImpl = this.repository;
        long timestamp = this.timestamp;
        List items = this.items;
        boolean enabled = this.enabled;
        Continuation continuation = (Continuation) obj;
        Objects.requireNonNull(messageDaoImpl);
        return MessageDao.MessageDaoTransactions.INSTANCE.updateReadStatusForIds(messageDaoImpl, timestamp, items, enabled, continuation);
    }
}
