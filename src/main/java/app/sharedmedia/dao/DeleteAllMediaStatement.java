/*
 * Holds a reusable statement with no parameters that deletes every row of shared_media.
 * deleteAllMedia acquires it, runs it and releases it inside a transaction.
 */
package app.sharedmedia.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllMediaStatement extends SharedSQLiteStatement {
    public DeleteAllMediaStatement(RoomDatabase database)  {
        super(database);
    }

    @Override
    public String createQuery() {
        final String query = "DELETE FROM shared_media";
        return query;
    }
}
