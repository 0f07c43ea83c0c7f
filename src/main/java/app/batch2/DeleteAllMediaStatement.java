/*
 * Shared Room statement that deletes every row of favorite_media and takes no arguments;
 * favorite_media_context rows are untouched, so contexts remain with no media.
 */
package app.batch2;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
public final class DeleteAllMediaStatement extends SharedSQLiteStatement {
    public DeleteAllMediaStatement(RoomDatabase db) {
        super(db);
    }

      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM favorite_media";
        return _query;
      }
    }
