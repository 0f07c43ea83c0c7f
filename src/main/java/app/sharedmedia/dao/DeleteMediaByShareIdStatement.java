/*
 * Holds a reusable DELETE that removes shared_media rows whose share_id equals the bound value.
 * deleteSharedMediaById binds it, and a NULL binding matches no rows.
 */
package app.sharedmedia.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteMediaByShareIdStatement extends SharedSQLiteStatement {
    public DeleteMediaByShareIdStatement(RoomDatabase database)  {
        super(database);
    }

    @Override
    public String createQuery() {
        final String query = "DELETE FROM shared_media WHERE share_id = ?";
        return query;
    }
}
