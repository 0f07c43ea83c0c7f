/*
 * Shared statement that deletes every space_ext row of one organization; the org id is its only
 * parameter.
 */
package app.space;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SpaceExtDeleteAllStatement extends SharedSQLiteStatement {
    public SpaceExtDeleteAllStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM space_ext WHERE org_id = ?";
    }
}
