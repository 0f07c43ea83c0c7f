/*
 * Runs one prepared update from MessageDaoImpl inside a database transaction, as a Callable that
 * returns Unit. The statement is bound with a flag, a timestamp and a message type.
 */
package app.message.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.cloud.smh.user.model.MessageType;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class MessageDeleteCallable implements Callable {
    public final MessageDaoImpl repository;
    public final boolean enabled;
    public final long timestamp;
    public final MessageType messageType;

    public MessageDeleteCallable(MessageDaoImpl messageDaoImpl, long timestamp, MessageType messageType) {
        this.repository = messageDaoImpl;
        this.enabled = true;
        this.timestamp = timestamp;
        this.messageType = messageType;
    }

    @Override
    public final Object call() throws Exception {
        // Bind positions 1 to 3 must match the placeholders of the shared statement. enabled is
        // always true here, so position 1 gets 1, and a null messageType binds SQL NULL rather
        // than a string.
        SupportSQLiteStatement statement = this.repository.get__preparedStmtOfUpdateHasReadByType().acquire();
        statement.bindLong(1, this.enabled ? 1 : 0);
        statement.bindLong(2, this.timestamp);
        if (this.messageType == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, repository.__MessageType_enumToString(this.messageType));
        }

        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the change back. The finally block still releases the statement, so the shared
        // prepared statement can be used again.
        repository.get__db().beginTransaction();
        try {
            statement.executeUpdateDelete();
            repository.get__db().setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            repository.get__db().endTransaction();
            repository.get__preparedStmtOfUpdateHasReadByType().release(statement);
        }
    }
}
