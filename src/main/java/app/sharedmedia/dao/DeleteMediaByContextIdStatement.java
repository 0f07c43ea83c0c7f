/*
 * Holds a reusable DELETE that removes every shared_media row with a given context_id.
 * deleteMediaByContextId binds that one parameter before each run.
 */
package app.sharedmedia.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteMediaByContextIdStatement extends SharedSQLiteStatement {
    public DeleteMediaByContextIdStatement(RoomDatabase database)  {
        super(database);
    }

    @Override
    public String createQuery() {
        final String query = "DELETE FROM shared_media WHERE context_id = ?";
        return query;
    }
}
