/*
 * Shared Room statement that sets downloadPath from argument 1 on the favorite_media row whose
 * space_id and path match arguments 2 and 3; binding NULL clears it.
 */
package app.batch2;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
public final class UpdateDownloadPathStatement extends SharedSQLiteStatement {
    public UpdateDownloadPathStatement(RoomDatabase db) {
        super(db);
    }

      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE favorite_media SET downloadPath = ? WHERE space_id = ? AND path = ?";
        return _query;
      }
    }
