/*
 * Shared Room statement that deletes all favorite_media rows whose favorite_id equals the single
 * bound long; when no row matches, executing it changes nothing.
 */
package app.batch2;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
public final class DeleteByFavoriteIdStatement extends SharedSQLiteStatement {
    public DeleteByFavoriteIdStatement(RoomDatabase db) {
        super(db);
    }

      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM favorite_media WHERE favorite_id = ?";
        return _query;
      }
    }
