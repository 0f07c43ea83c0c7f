/*
 * Shared Room statement that deletes the favorite_media rows matching both a space_id and a path,
 * bound in that order as arguments 1 and 2.
 */
package app.batch2;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
public final class DeleteByPathStatement extends SharedSQLiteStatement {
    public DeleteByPathStatement(RoomDatabase db) {
        super(db);
    }

      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM favorite_media WHERE space_id = ? AND path = ?";
        return _query;
      }
    }
