/*
 * Shared statement that deletes space_ext rows matching both an organization id and a space id,
 * bound in that order.
 */
package app.space;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SpaceExtDeleteByOrgStatement extends SharedSQLiteStatement {
    public SpaceExtDeleteByOrgStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM space_ext WHERE org_id = ? AND space_id = ?";
    }
}
