/*
 * Holds the parameterized UPDATE that sets expire_time and then creation_time for rows matching
 * share_id. Callers must bind the three values in that order, as updateTimes does.
 */
package app.sharedmedia.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateMediaExpireStatement extends SharedSQLiteStatement {
    public UpdateMediaExpireStatement(RoomDatabase database)  {
        super(database);
    }

    @Override
    public String createQuery() {
        final String query = "UPDATE shared_media SET expire_time=?, creation_time=? WHERE share_id = ?";
        return query;
    }
}
