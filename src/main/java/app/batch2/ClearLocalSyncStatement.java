/*
 * Shared Room statement that sets local_sync to NULL on the favorite_media row matching a space_id
 * and a path, bound in that order as arguments 1 and 2.
 */
package app.batch2;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
public final class ClearLocalSyncStatement extends SharedSQLiteStatement {
    public ClearLocalSyncStatement(RoomDatabase db) {
        super(db);
    }

      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE favorite_media SET local_sync = NULL WHERE space_id = ? AND path = ?";
        return _query;
      }
    }
