/*
 * Holds a reusable statement with no parameters that deletes every row of shared_media_context.
 * clearContexts acquires it, runs it and releases it inside a transaction.
 */
package app.sharedmedia.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllContextsStatement extends SharedSQLiteStatement {
    public DeleteAllContextsStatement(RoomDatabase database)  {
        super(database);
    }

    @Override
    public String createQuery() {
        final String query = "DELETE FROM shared_media_context";
        return query;
    }
}
