/*
 * Shared Room statement that deletes all favorite_media rows whose context_id equals the single
 * bound long; rows of other contexts and the context row itself remain.
 */
package app.batch2;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
public final class DeleteByContextIdStatement extends SharedSQLiteStatement {
    public DeleteByContextIdStatement(RoomDatabase db) {
        super(db);
    }

      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM favorite_media WHERE context_id = ?";
        return _query;
      }
    }
