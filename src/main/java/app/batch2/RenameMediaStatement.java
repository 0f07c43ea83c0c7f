/*
 * Shared Room statement that renames a favorite_media row: it sets name and path from arguments 1
 * and 2 where space_id and the old path match arguments 3 and 4.
 */
package app.batch2;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
public final class RenameMediaStatement extends SharedSQLiteStatement {
    public RenameMediaStatement(RoomDatabase db) {
        super(db);
    }

      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE favorite_media SET name = ?, path = ? WHERE space_id = ? AND path = ?";
        return _query;
      }
    }
